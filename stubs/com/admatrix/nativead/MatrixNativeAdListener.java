/*
 * Stand-in for the AdMatrix mediation SDK's native ad listener (com.admatrix.nativead), which is
 * not bundled.
 */
package com.admatrix.nativead;

import com.admatrix.Channel;

public interface MatrixNativeAdListener {
    void onAdLoaded(GenericNativeAd ad);

    void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int errorCode);

    void onAdImpression(GenericNativeAd ad);

    void onAdClicked(GenericNativeAd ad);
}
