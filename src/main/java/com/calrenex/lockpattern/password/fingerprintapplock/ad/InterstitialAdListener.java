/*
 * Logs the interstitial ad's lifecycle and reports its outcome to AdCacheManager. A close records
 * the show time, drops the cached ad and runs the completion callback. A failed load marks the
 * manager ready and passes along whether to retry.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    /**
     * Given to setReady on the first failure; what it changes is decided inside AdCacheManager.
     */
    final boolean retryOnFail;
    final AdCacheManager manager;

    InterstitialAdListener(AdCacheManager adCacheManager, boolean retryOnFail) {
        this.manager = adCacheManager;
        this.retryOnFail = retryOnFail;
    }

    /**
     * Saving the interstitial time restarts the two-minute gap checked by isInterstitialGapOver.
     * The completion callback runs only if one is set.
     */
    public void onAdClosed() {
        Log.i("AdCacheManager", "onInterstitialAdClosed");
        this.manager.timer.saveInterstitialTime();
        // After this the manager holds no interstitial, so a later show needs a new load.
        AdCacheManager.setInterstitialAd(this.manager, null);

        if (this.manager.callback != null) {
            this.manager.callback.onComplete();
        }

    }

    public void onAdFailedToLoad(int errorCode) {
        Log.i("AdCacheManager", "onAdFailedToLoad:" + errorCode);
        // loadFailed lets only the first failure reach setReady. Later failures are only logged
        // until the flag is cleared.
        if (!this.manager.loadFailed) {
            this.manager.loadFailed = true;
            AdCacheManager.setReady(this.manager, this.retryOnFail);
        }
    }


    public void onAdImpression() {
        Log.i("AdCacheManager", "onInterstitialAdImpression");
    }

    public void onAdLoaded() {
        Log.i("AdCacheManager", "onInterstitialAdLoaded");
    }
}
