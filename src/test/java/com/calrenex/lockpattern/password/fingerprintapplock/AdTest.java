/*
 * With no ad filled, the native ad message views start visible and turn GONE once queued
 * main-looper work runs, and ThemeActivity's back arrow finishes the screen without waiting. The
 * second test feeds two loaded ads straight into each view's listener. It uses ad() to build an
 * AdMobNativeAdMatrix whose UnifiedNativeAd records its headline when destroyed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.admatrix.Channel;
import com.admatrix.channel.admob.AdMobNativeAdMatrix;
import com.admatrix.nativead.MatrixNativeAdListener;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The ad stand-ins fill nothing: the native ad views hide, and a screen waiting on an interstitial goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adViewsHideOnNoFillAndInterstitialsComplete() {
        View home = new AdMessageHomeView(app);
        View password = new AdMessagePassWordView(app);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        // Running the queued main-looper work delivers the no-fill result; before that, both views
        // are still visible.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.GONE, password.getVisibility());

        // The theme screen's back arrow waits for the interstitial, which completes at once.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertFalse(themes.isFinishing());
        ViewGroup toolbar = themes.findViewById(R.id.toolbar);
        // The back arrow is found by type, as the toolbar's ImageButton child, rather than by an
        // id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(themes.isFinishing());
    }

    /** A click reloads the native ad: the new one replaces the old in the message views, and the old is destroyed. */
    @Test
    public void reloadedNativeAdReplacesTheOld() {
        for (View view : new View[] {new AdMessageHomeView(app), new AdMessagePassWordView(app)}) {
            // A fresh list for each view, so each view's destroy record stands alone.
            List<String> destroyed = new ArrayList<>();
            ((MatrixNativeAdListener) view).onAdLoaded(ad("first", destroyed));
            ((MatrixNativeAdListener) view).onAdLoaded(ad("second", destroyed));
            ViewGroup root = view.findViewById(R.id.root_ad_view);
            // Exactly one child: the second ad's view took the place of the first instead of being
            // added beside it.
            assertEquals(1, root.getChildCount());
            assertTrue(root.getChildAt(0) instanceof UnifiedNativeAdView);
            // The content layout now sits directly inside that ad view, so it was moved into the
            // new UnifiedNativeAdView.
            assertEquals(view.findViewById(R.id.layout_content_ad).getParent(), root.getChildAt(0));
            // Only the first ad is destroyed; the second, still on screen, is not.
            assertEquals("[first]", destroyed.toString());
        }
    }

    private static AdMobNativeAdMatrix ad(String headline, List<String> destroyed) {
        // Empty body and call to action and a null icon, so the views are given only a headline.
        UnifiedNativeAd nativeAd = new UnifiedNativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return ""; }
            public String getCallToAction() { return ""; }
            public NativeAd.Image getIcon() { return null; }
            public void destroy() { destroyed.add(headline); }
        };
        return new AdMobNativeAdMatrix() {
            public Channel getChannel() { return Channel.GAD; }
            public UnifiedNativeAd getNativeAd() { return nativeAd; }
        };
    }
}
