/*
 * Bridges the ad cache's completion callback to the result listener, so that when the cache
 * reports it is done, postShowResult schedules the delayed result-screen transition.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class AdCallbackAdapter implements AdCacheManager.CompletionCallback {

    private final AdLoadRunnable owner;

    AdCallbackAdapter(AdLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.listener.postShowResult();
    }
}
