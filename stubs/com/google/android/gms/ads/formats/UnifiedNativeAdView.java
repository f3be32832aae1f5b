/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView (com.google.android.gms.ads.formats), which
 * is not bundled. The real view tracks impressions and clicks on the registered asset views; no
 * ad loads here, so it is a plain frame around them.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
