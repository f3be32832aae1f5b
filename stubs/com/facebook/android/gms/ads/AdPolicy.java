/*
 * Stand-in for the maker's ad SDK entry (com.facebook.android.gms.ads.AdPolicy), which is not to
 * be had. Loading ads for a screen loads nothing here.
 */
package com.facebook.android.gms.ads;

import android.app.Activity;

public class AdPolicy {
    public static void loadAds(Activity activity) {
    }
}
