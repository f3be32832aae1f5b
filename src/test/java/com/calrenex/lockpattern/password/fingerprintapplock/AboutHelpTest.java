/*
 * Drives the About, Help and usage-guide screens through Robolectric, entering About the way a
 * user does, from SettingActivity. A local HTTP server answers the update check with the version
 * code held in serverVersion, which each test sets before clicking. Started activities are taken
 * one at a time from the shadow application's queue. Each started() call therefore consumes the
 * intent the previous click produced, so the order of clicks and checks matters.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.UpdateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** About (from settings), with its rating, feedback, privacy and update rows; help and the usage guide. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
    private static HttpServer server;
    /**
     * Atomic because the server's handler reads it on the server's dispatch thread while the test
     * thread writes it.
     */
    private static final AtomicInteger serverVersion = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The update server, reached through the setting that points the app's requests at this machine. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Every request to this path gets a JSON body holding only versionCode; after
        // serverVersion.set(332), for example, the body is {"versionCode": 332}.
        server = TestSupport.serve("/applock_update.json", exchange -> {
            TestSupport.reply(exchange, ("{\"versionCode\": " + serverVersion.get() + "}").getBytes(StandardCharsets.UTF_8));
        });
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServing(server);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity openAbout() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_about).performClick();
        // The intent queued by the About click is replayed into the new activity, so AboutActivity
        // starts from exactly what SettingActivity sent.
        return Robolectric.buildActivity(AboutActivity.class, started()).setup().get();
    }

    /** Opens the rating dialog, waits out its demo, and picks the stars. */
    private Dialog rate(Activity about, int stars) {
        about.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        // Advancing the main looper by three seconds of scheduled time lets the queued callbacks
        // run before the stars are set.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ((MaterialRatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        return dialog;
    }

    private static String text(Object holder, int id) {
        // Dialog and Activity share no findViewById supertype, so the holder is cast by kind; any
        // other type fails the cast.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndRatesSendsFeedbackAndOpensThePrivacyPolicy() {
        Activity about = openAbout();
        assertEquals("3.3.1", text(about, R.id.tv_version_name));
        Dialog dialog = rate(about, 3);
        assertEquals(app.getString(R.string.it_is_ok), text(dialog, R.id.tv_title));
        assertEquals(app.getString(R.string.rate_feedback), text(dialog, R.id.tv_desc));
        // Three stars make the rate button lead to feedback rather than to the store.
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(AppPrefs.hasRated(app));

        // The same About screen is reused. The dialog opens again even after hasRated is true, and
        // five stars point the button at the store listing for this package.
        dialog = rate(about, 5);
        assertEquals(app.getString(R.string.loved_it), text(dialog, R.id.tv_title));
        assertEquals(app.getString(R.string.rate_five_stars), text(dialog, R.id.tv_desc));
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());

        about.findViewById(R.id.ll_feedback).performClick();
        assertEquals("mailto:", started().getDataString());
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals("http://www.127.0.0.1/privacy_policy.html", started().getDataString());
    }

    @Test
    public void checkUpdateOffersANewerVersionAndOtherwiseSaysThisIsTheLatest() throws Exception {
        Activity about = openAbout();
        // 332 brings the update dialog and 331 brings the latest-version toast, so both outcomes
        // are reached from one screen by changing only the server's answer.
        serverVersion.set(332);
        about.findViewById(R.id.ll_update).performClick();
        // The answer comes back over HTTP rather than through the main looper alone, so the dialog
        // is awaited instead of asserted straight away.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        serverVersion.set(331);
        about.findViewById(R.id.ll_update).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpOpensOneQuestionAtATime() {
        ListView list = Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.listview);
        for (int open : new int[]{1, 3}) {
            // Without a layout pass the ListView has no children. populateItems creates them from
            // the adapter: before the click, so getChildAt(open) exists, and after it, so the new
            // visibility is read.
            shadowOf(list).populateItems();
            // Opening index 3 after index 1 checks that the earlier answer closes; on each pass
            // only the row at open shows its tv_a.
            list.performItemClick(list.getChildAt(open), open, 0);
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals(i == open, list.getChildAt(i).findViewById(R.id.tv_a).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void usageGuideClosesOnATap() {
        Activity guide = Robolectric.buildActivity(UsageGuideActivity.class).setup().get();
        guide.findViewById(R.id.content).performClick();
        assertTrue(guide.isFinishing());
    }
}
