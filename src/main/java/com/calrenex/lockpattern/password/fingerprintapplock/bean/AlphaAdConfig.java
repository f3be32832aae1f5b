/*
 * Pairs a version number with a list of AlphaAd entries; setAds stores the same list reference
 * that getAds returns, and that list is null until it is set.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.bean;

import java.util.List;

public class AlphaAdConfig {
    private int adVersion;
    private List<AlphaAd> ads;

    public int getAdVersion() {
        return adVersion;
    }

    public List<AlphaAd> getAds() {
        return ads;
    }

    public void setAdVersion(int adVersion) {
        this.adVersion = adVersion;
    }

    public void setAds(List<AlphaAd> ads) {
        this.ads = ads;
    }
}
