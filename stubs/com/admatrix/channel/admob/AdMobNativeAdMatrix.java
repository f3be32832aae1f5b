/*
 * Stand-in for the AdMatrix mediation SDK's loaded AdMob native ad (com.admatrix.channel.admob),
 * which is not bundled. No ad loads here, so no instance exists.
 */
package com.admatrix.channel.admob;

import com.admatrix.nativead.GenericNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class AdMobNativeAdMatrix extends GenericNativeAd {
    public abstract UnifiedNativeAd getNativeAd();
}
