/*
 * Stand-in for the AdMatrix mediation SDK's loaded native ad (com.admatrix.nativead), which is not
 * bundled. No ad loads here, so no instance exists.
 */
package com.admatrix.nativead;

import com.admatrix.Channel;

public abstract class GenericNativeAd {
    public abstract Channel getChannel();
}
