/*
 * Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.formats), which is not
 * bundled: an empty frame, as no ad media loads here.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
