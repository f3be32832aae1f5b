/*
 * Links the ad cache's completion callback back to the clean-animation listener: on completion it
 * calls postResultStart on the CleanAnimationEndListener that started the ad load.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class AdCloseCallback implements AdCacheManager.CompletionCallback {
    final AdLoadRunnable owner;

    AdCloseCallback(AdLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.owner.postResultStart();
    }
}
