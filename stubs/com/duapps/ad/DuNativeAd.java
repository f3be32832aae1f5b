/*
 * Stand-in for the DU Ad Platform's native ad (com.duapps.ad.DuNativeAd), which is not bundled.
 * No ad loads here, so no instance exists.
 */
package com.duapps.ad;

public class DuNativeAd {
}
