/*
 * Stand-in for the AdMatrix mediation SDK's native ad loader (com.admatrix.nativead), which is not
 * bundled. It loads nothing: every load reports no fill (AdMob's code 3) to the listener on the
 * main thread, so the app's own no-ad path runs.
 */
package com.admatrix.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.admatrix.Channel;
import com.admatrix.channel.admob.AdMobNativeOptions;

public class MatrixNativeAd {
    private final MatrixNativeAdListener listener;

    private MatrixNativeAd(MatrixNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AdMatrix's loader, which requests an ad from the configured networks, this sends no
     * request and always posts a failure to the main thread.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(null, Channel.GAD, "No fill", 3);
                }
            }
        });
    }

    public void reload() {
        load();
    }

    public static class Builder {
        private MatrixNativeAdListener listener;

        public Builder(Context context) {
        }

        public Builder setAdPriority(String priority) {
            return this;
        }

        public Builder setListener(MatrixNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdMobOptions(AdMobNativeOptions options) {
            return this;
        }

        public MatrixNativeAd build() {
            return new MatrixNativeAd(listener);
        }
    }
}
