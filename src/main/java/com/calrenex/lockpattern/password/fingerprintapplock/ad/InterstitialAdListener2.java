package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener2 extends AdListener {
    final boolean retryOnFail;
    final AdCacheManager manager;

    InterstitialAdListener2(AdCacheManager adCacheManager, boolean z) {
        this.manager = adCacheManager;
        this.retryOnFail = z;
    }

    /**
     * Saving the interstitial time restarts the two-minute gap checked by isSyncDue. The
     * completion callback runs only if one is set.
     */
    public void onAdClosed() {
        Log.i("AdCacheManager", "onInterstitialAdClosed");
        this.manager.timer.resetServerTime();
        AdCacheManager.setInterstitialAd(this.manager, null);

        if (this.manager.callback != null) {
            this.manager.callback.onComplete();
        }

    }

    public void onAdFailedToLoad(int paramInt) {
        Log.i("AdCacheManager", "onAdFailedToLoad:" + paramInt);
        // loadFailed lets only the first failure reach setReady. Later failures are only logged
        // until the flag is cleared.
        if (!this.manager.loadFailed) {
            this.manager.loadFailed = true;
            AdCacheManager.access$7500(this.manager, this.retryOnFail);
        }
    }


    public void onAdImpression() {
        Log.i("AdCacheManager", "onInterstitialAdImpression");
    }

    public void onAdLoaded() {
        Log.i("AdCacheManager", "onInterstitialAdLoaded");
    }
}
