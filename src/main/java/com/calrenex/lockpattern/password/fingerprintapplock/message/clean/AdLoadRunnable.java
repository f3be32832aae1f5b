/*
 * Runnable that, when run, hands the ad cache an AdCloseCallback tied to this runnable, so that a
 * completion report reaches postResultStart on the owning CleanAnimationEndListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class AdLoadRunnable implements Runnable {
    final CleanAnimationEndListener owner;

    AdLoadRunnable(CleanAnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdCacheManager.CompletionCallback callback = new AdCloseCallback(this);
        AdCacheManager.getInstance().notifyCallback(callback, true);
    }
}
