/*
 * Stand-in for the AdMatrix mediation SDK's AdMob options (com.admatrix.channel.admob), which is
 * not bundled. No ad loads here, so the options are not kept.
 */
package com.admatrix.channel.admob;

public class AdMobNativeOptions {
    public static class Builder {
        /**
         * Both setters ignore their values and build keeps nothing, unlike AdMatrix's builder,
         * which carries the switch and unit id into the load.
         */
        public Builder setEnabled(boolean enabled) {
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return this;
        }

        public AdMobNativeOptions build() {
            return new AdMobNativeOptions();
        }
    }
}
