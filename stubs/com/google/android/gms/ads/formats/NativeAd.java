/*
 * Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats), which is not
 * bundled. No ad loads here, so no image exists.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
