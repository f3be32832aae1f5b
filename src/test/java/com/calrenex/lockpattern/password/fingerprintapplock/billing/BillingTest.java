/*
 * Exercises BillingActivity with its quit dialog and discount window, and
 * BillingAndRewardHelperActivity as the trial prompt and the reward window start it. Products are
 * recorded in InAppBillingService per test and cleared after each test. No purchase ever
 * completes, so each path is checked to end with its failure shown, or with no message, and with
 * no paid or rewarded flag set. The main looper is idled after each screen is built, so the
 * answers to the billing queries are applied before views are read.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.RewardAdWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.TrialPromptView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The purchase screen and the helper screen the overlay's offers open, over the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Supplies the package name the products are recorded under, and the shadow whose started
     * intents the helper tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Recorded products and purchases are static in InAppBillingService, so without clearing
        // them they would carry into the next test's prices.
        InAppBillingService.clearPurchases();
    }

    /** The screen lists the plans the store describes; closing offers the discount, whose purchase ends unpaid. */
    @Test
    public void screenShowsThePlansAndItsDiscountEndsUnpaid() {
        // Prices are in micros, so 2990000 is $2.99. 10001 is the monthly plan and 10002 the
        // yearly one.
        InAppBillingService.recordProduct(app.getPackageName(), "subs", "10001", "$2.99", 2990000, "USD");
        InAppBillingService.recordProduct(app.getPackageName(), "subs", "10002", "$23.99", 23990000, "USD");
        BillingActivity billing = open(new Intent().putExtra("source", "TryTheme"));
        // The yearly plan per month: 23990000 / 12 = 1999166 micros, shown as $1.99, so the figure
        // is cut to cents rather than rounded to $2.00.
        assertEquals("$1.99 a month, billed yearly", text(billing, R.id.tv_title));
        assertEquals("or $2.99 a month, billed monthly", text(billing, R.id.tv_subtitle));

        // The first close shows the discount window instead of leaving.
        close(billing);
        View discount = billing.findViewById(R.id.brl_win_discount);
        discount.findViewById(R.id.tv_discount).performClick();
        // Buying from the discount fails with this toast, the window is removed and the screen
        // stays open.
        assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(billing.findViewById(R.id.brl_win_discount));
        assertFalse(billing.isFinishing());
        assertFalse(AppPrefs.isPaidForAd(app));
        // With the discount already offered, back now finishes the screen.
        billing.onBackPressed();
        assertTrue(billing.isFinishing());

        billing = open(new Intent());
        // Back acts like Close and shows the discount window first; the window's own close button
        // is what finishes the screen.
        billing.onBackPressed();
        billing.findViewById(R.id.brl_win_discount).findViewById(R.id.iv_close).performClick();
        assertTrue(billing.isFinishing());
    }

    /** Opened from an expiry notice or an issue, leaving asks through the quit dialog first. */
    @Test
    public void fromAnExpiryNoticeLeavingAsksThroughTheQuitDialog() {
        // With showQuitDialog set, closing shows BillingQuitDialog instead of the discount window.
        BillingActivity billing = open(new Intent().putExtra("showQuitDialog", true).putExtra("source", "notifyIntruderExpired"));
        close(billing);
        BillingQuitDialog quit = (BillingQuitDialog) ShadowDialog.getLatestDialog();
        // No product is recorded in this test, so this yearly figure does not come from recorded
        // store prices.
        assertEquals("$4.99 a month, billed yearly", ((TextView) quit.findViewById(R.id.tv_desc)).getText().toString());
        quit.findViewById(R.id.ll_yearly).performClick();
        assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
        // A failed yearly purchase closes the dialog but keeps the screen, and no discount window
        // follows it.
        assertFalse(quit.isShowing());
        assertFalse(billing.isFinishing());
        assertNull(billing.findViewById(R.id.brl_win_discount));

        // Back brings the quit dialog up again, and only its close button finishes the screen.
        billing.onBackPressed();
        quit = (BillingQuitDialog) ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.iv_close).performClick();
        assertTrue(billing.isFinishing());
    }

    /** The trial prompt's purchase ends unpaid and closes; the reward window's video is not filled, so it shows its failure. */
    @Test
    public void helperEndsThePurchaseUnpaidAndTheVideoAsFailed() {
        // A bare layout with null attributes serves as the overlay root that the prompt and the
        // window add their views to.
        BackKeyRelativeLayout overlay = new BackKeyRelativeLayout(app, null);
        TrialPromptView trial = new TrialPromptView(overlay, app, 1);
        overlay.findViewById(R.id.tv_start).performClick();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(1, purchase.getIntExtra("intent_request", 0));
        // The trial's start button asks for the yearly product 10002 with request 1; the reward
        // window below uses request 2.
        assertEquals("10002", purchase.getStringExtra("intent_billing_id"));
        BillingAndRewardHelperActivity helper = Robolectric.buildActivity(BillingAndRewardHelperActivity.class, purchase).setup().get();
        // Idling lets the helper get the failed answer and finish. Unlike BillingActivity, it
        // shows no toast for the failure.
        idle();
        assertTrue(helper.isFinishing());
        assertFalse(AppPrefs.isPaidForAd(app));
        assertNull(ShadowToast.getLatestToast());
        // Dismissing first leaves only the reward window's views in the overlay, so the next
        // findViewById for tv_start reaches its button.
        trial.dismiss();

        RewardAdWindow reward = new RewardAdWindow(overlay, app, null);
        overlay.findViewById(R.id.tv_start).performClick();
        // The loading cover shows while the helper is away.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.fl_loading).getVisibility());
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(2, video.getIntExtra("intent_request", 0));
        helper = Robolectric.buildActivity(BillingAndRewardHelperActivity.class, video).setup().get();
        idle();
        assertTrue(helper.isFinishing());
        // The loading view is removed rather than hidden, and the start button becomes a retry.
        assertNull(overlay.findViewById(R.id.fl_loading));
        assertEquals(app.getString(R.string.billing_reward_retry), text(overlay, R.id.tv_start));
        assertFalse(AppPrefs.isRewardedForVip(app));
        reward.dismiss();
        // dismiss removes every view the window added to the overlay.
        assertEquals(0, overlay.getChildCount());
    }

    private BillingActivity open(Intent intent) {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent.setClass(app, BillingActivity.class)).setup().get();
        // Idles after setup so the answer to the product query fills the titles before a test
        // reads them.
        idle();
        return billing;
    }

    /** Taps the screen's Close text, whose onClick the layout names. */
    private static void close(BillingActivity billing) {
        ArrayList<View> found = new ArrayList<>();
        // The Close view is found by its shown text; get(0) throws IndexOutOfBoundsException if no
        // view shows it.
        billing.findViewById(android.R.id.content).findViewsWithText(found, billing.getString(R.string.billing_close), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(BillingActivity billing, int id) {
        return ((TextView) billing.findViewById(id)).getText().toString();
    }

    /**
     * For views in the overlay, which belongs to no activity.
     */
    private static String text(ViewGroup parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
