/*
 * Supplies a completion callback that does nothing, so refreshState can notify the ad cache
 * without any follow-up work.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class EmptyAdCallback implements AdCacheManager.CompletionCallback {
    final IssuesActivity activity;

    EmptyAdCallback(IssuesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }
}
