package com.calrenex.lockpattern.password.fingerprintapplock.ad;

/**
 * Pairs an AdCacheManager with an ad id in final fields.
 */
class AdRequest2 {
    final AdCacheManager manager;
    final String adId;

    AdRequest2(AdCacheManager manager, String adId) {
        this.manager = manager;
        this.adId = adId;
    }
}
