/*
 * On click, gives AdCacheManager a one-off CompletionCallback with the flag true. The owning
 * ThemeActivity finishes only when that callback's onComplete runs, so closing goes through the ad
 * manager.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class NavigationClickListener implements View.OnClickListener {
    final ThemeActivity activity;

    NavigationClickListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdCacheManager.getInstance().notifyCallback(new AdCacheManager.CompletionCallback() {
            @Override
            public void onComplete() {
                activity.finish();
            }
        }, true);
    }
}
