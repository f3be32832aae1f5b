/*
 * A Runnable that ends one ad id's load with a no-fill failure.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

/**
 * Ends a load that found no ad, as a final failed load does: the id's listener hears onAdFailed
 * once and is removed, and the id leaves loadingIds.
 */
class NoFillTask implements Runnable {
    final AdCacheManager manager;
    final String adId;

    NoFillTask(AdCacheManager manager, String adId) {
        this.manager = manager;
        this.adId = adId;
    }

    @Override
    public void run() {
        // The listener is removed before it is notified, so it is called at most once for this id,
        // even if the task runs twice.
        AdEventListener listener = manager.listeners.remove(adId);
        manager.loadingIds.remove(adId);
        if (listener != null) {
            listener.onAdFailed();
        }
    }
}
