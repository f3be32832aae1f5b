/*
 * Finishes the ThemeActivity it was built with when AdCacheManager calls onComplete on this
 * CompletionCallback.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class AdLoadCallback implements AdCacheManager.CompletionCallback {
    final ThemeActivity activity;

    AdLoadCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        this.activity.finish();
    }
}
