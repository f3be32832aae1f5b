package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.GONE, password.getVisibility());

        // The theme screen's back arrow waits for the interstitial, which completes at once.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertFalse(themes.isFinishing());
        ViewGroup toolbar = themes.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(themes.isFinishing());
    }
}
