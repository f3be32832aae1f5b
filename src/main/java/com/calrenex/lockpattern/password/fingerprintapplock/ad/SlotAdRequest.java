package com.calrenex.lockpattern.password.fingerprintapplock.ad;

/**
 * Bundles an AdCacheManager, an ad id and an integer slot in final fields.
 */
class SlotAdRequest {
    final AdCacheManager manager;
    final String adId;
    final int slot;

    SlotAdRequest(AdCacheManager adCacheManager, String adId, int slot) {
        this.manager = adCacheManager;
        this.adId = adId;
        this.slot = slot;
    }
}
