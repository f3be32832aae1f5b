/*
 * Runnable that, when run, refreshes the themes, syncs the ad configuration from a fixed server
 * address through the ad cache manager, and then asks the application to schedule its main job, in
 * that order.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;

class AppInitTask implements Runnable {
    final LockApplication application;

    AppInitTask(LockApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        ThemeManager.getInstance().refreshThemes(false);
        String serverUrl = "http://config.example/config/applock/ad_applock_config_213.json";
        AdCacheManager.getInstance().syncServerConfig(serverUrl);
        application.scheduleMainJob();
    }
}
