/*
 * Exercises the gift button and the no-ads trial prompt on the real lock overlay. Before each
 * test, an AppLockWindow is shown for one package and the main looper is idled. The root
 * BackKeyRelativeLayout is then taken from the views Robolectric's window manager holds. Clicks
 * add popups as children of that root, and the tests look them up by id. They also check whether
 * the back key is disabled while a popup is up. Purchases recorded in InAppBillingService are
 * cleared after each test, so a VIP purchase in one test cannot change another.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.FloatLockWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.AppLockWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;
import com.github.jinatonic.confetti.ConfettiView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The lock overlay's gift and its trial prompt, on the overlay as LockService's handler builds and shows it. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in showOverlay before each test. overlay is the first view the window manager received.
     */
    private AppLockWindow window;
    private BackKeyRelativeLayout overlay;

    @Before
    public void showOverlay() throws Exception {
        // The gift is a process singleton holding the application it was made with.
        Field instance = FloatLockWindow.class.getDeclaredField("instance");
        // Setting the private static instance to null through reflection makes each test build the
        // gift against its own application, not one left from an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        // Polls until ThemeManager has a current theme, so the overlay is not built before one
        // exists.
        TestSupport.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != null);
        // Both callbacks do nothing, because these tests never press back or enter a password.
        window = new AppLockWindow(app, new AppLockWindow.Callback() {
            @Override
            public void onBack() {
            }

            @Override
            public void onWrongPassword() {
            }
        });
        window.showLockView("com.example.chat");
        // Half a second of main-looper time lets the posted show work run before the window
        // manager's views are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        overlay = (BackKeyRelativeLayout) ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().get(0);
    }

    @After
    public void tearDown() {
        // Recorded purchases are static, so they are cleared here to keep the VIP test's purchase
        // out of later tests.
        InAppBillingService.clearPurchases();
    }

    /** The gift rains, then offers the reward video, or the discount on its 3rd and 21st show; closing lets it show again. */
    @Test
    public void giftRainsThenOffersTheRewardOrOnThe3rdAnd21stTheDiscount() {
        // All four shows use one overlay. Shows 1 and 2 expect the reward offer and show 3 the
        // discount. Before show 4 the stored count is set to 20, so that click counts as the 21st
        // and also gets the discount.
        for (int show = 1; show <= 4; show++) {
            if (show == 4) {
                // The 21st show.
                LockApplication.multiProcessKv.putInt("viewBillingCount", 20);
            }
            overlay.findViewById(R.id.lav_gift).performClick();
            assertTrue(hasConfetti());
            // Five seconds of frames let the confetti finish and the follow-up offer appear.
            idle(5);
            boolean discount = show == 3 || show == 4;
            assertEquals(discount, overlay.findViewById(R.id.brl_win_discount) != null);
            assertEquals(!discount, overlay.findViewById(R.id.brl_win_reward) != null);
            // The back key stays disabled while an offer is up. The close icon removes the popup
            // and re-enables the back key. Afterwards iv_close is gone, so the next pass finds the
            // new popup's icon, not a stale one.
            assertTrue(overlay.isDisableBackKey());
            overlay.findViewById(R.id.iv_close).performClick();
            assertFalse(overlay.isDisableBackKey());
            assertNull(overlay.findViewById(R.id.iv_close));
        }
    }

    /** For a VIP the gift shows the VIP popup, with no confetti or offer. */
    @Test
    public void giftShowsTheVipPopupToAVip() {
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10001");
        // Running BillingService once after recording the subscription lets the app see the user
        // as a VIP before the gift is clicked.
        Robolectric.buildService(BillingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        overlay.findViewById(R.id.lav_gift).performClick();
        assertNotNull(overlay.findViewById(R.id.rl_vip_popup));
        // A VIP gets the popup at once and no confetti, and even after five seconds no reward or
        // discount offer follows.
        assertFalse(hasConfetti());
        idle(5);
        assertNull(overlay.findViewById(R.id.brl_win_reward));
        assertNull(overlay.findViewById(R.id.brl_win_discount));
        overlay.findViewById(R.id.iv_close).performClick();
        assertNull(overlay.findViewById(R.id.rl_vip_popup));
    }

    /** The ad slot takes no fill and hides; the ad's close icon opens the no-ads trial prompt until it is closed. */
    @Test
    public void adCloseIconOpensTheTrialPrompt() {
        // Under Robolectric the native ad gets no fill, so its view is not visible and the big app
        // icon shows in its place.
        assertNotEquals(View.VISIBLE, overlay.findViewById(R.id.nativeAdView).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.iv_app_icon_big).getVisibility());
        // The overlay is the listener the ad view gives its close icon.
        View close = new View(app);
        close.setId(R.id.iv_ad_close);
        window.onClick(close);
        View prompt = overlay.findViewById(R.id.ll_billing_theme);
        assertEquals(app.getString(R.string.try_no_ad), ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.start_free_trial), ((TextView) prompt.findViewById(R.id.tv_start)).getText().toString());
        assertTrue(overlay.isDisableBackKey());
        prompt.findViewById(R.id.iv_close).performClick();
        assertNull(overlay.findViewById(R.id.ll_billing_theme));
        assertFalse(overlay.isDisableBackKey());
    }

    /** The confetti falls and the offer follows on the main looper's clock, stepped a frame at a time. */
    private static void idle(int seconds) {
        // Takes seconds * 60 steps of 16 ms each. For 5 seconds that is 300 steps, 4800 ms of
        // clock, run frame by frame so animation callbacks fire in order rather than in one jump.
        for (int frame = 0; frame < seconds * 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Looks only at direct children of the overlay root, which is where the confetti view is
     * added.
     */
    private boolean hasConfetti() {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof ConfettiView) {
                return true;
            }
        }
        return false;
    }
}
