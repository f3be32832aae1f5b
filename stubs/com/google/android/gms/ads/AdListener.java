/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which is not bundled.
 * No ad network loads anything here, so nothing calls it: the app's listeners only subclass it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
