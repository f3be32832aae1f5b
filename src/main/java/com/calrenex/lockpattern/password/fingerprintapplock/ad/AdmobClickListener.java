/*
 * AdMob listener bound to one ad id, routing click and load-failure events to the listener
 * registered in AdCacheManager.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import com.google.android.gms.ads.AdListener;

class AdmobClickListener extends AdListener {
    final AdCacheManager manager;
    final String adId;

    AdmobClickListener(AdCacheManager adCacheManager, String adId) {
        this.manager = adCacheManager;
        this.adId = adId;
    }

    public void onAdClicked() {
        AdEventListener localListener;
        AdLogger.log("点击admob广告");
        // Fetched before clearAdState and put back afterwards, so the registration survives the
        // clear.
        localListener = this.manager.listeners.get(this.adId);
        if (localListener != null) {
            localListener.onAdClicked();
        }
        this.manager.clearAdState(this.adId);
        this.manager.listeners.put(this.adId, localListener);
        this.manager.markAdClicked(this.adId);
    }

    public void onAdFailedToLoad(int errorCode) {
        AdEventListener localListener;
        AdLogger.log("onAdFailedToLoad-errorCode:" + errorCode);
        AdMate mate = this.manager.adMates.get(this.adId);
        // Example: duAdId 0 or no config reports failure once and drops the id; duAdId 5 retries
        // instead.
        if ((mate == null) || (mate.getDuAdId() <= 0)) {
            localListener = this.manager.listeners.get(this.adId);
            if (localListener != null) {
                localListener.onAdFailed();
                // Removed so the consumer hears onAdFailed only once per registration.
                this.manager.listeners.remove(this.adId);
            }
            this.manager.loadingIds.remove(this.adId);
            return;
        } else {
            // A null listener keeps the registered one and starts a new load round.
            this.manager.addAdListener(this.adId, null);
        }
    }
}
