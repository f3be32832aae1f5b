/*
 * Drives the issue feature end to end under Robolectric: the manager singleton loads five issues
 * off the test thread, samples which ones to raise, and persists them, while the job service and
 * the issues screen act on the raised list. Every test starts from a fresh manager, because the
 * singleton is cleared after each test and rebuilt by the first getInstance call, and @Before
 * waits for that load before anything else. Tests change the device state (admin, listener
 * setting, camera permission, ROM handler, prefs) and then resample or reopen the screen to see
 * which rows appear.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.LockScreenDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueManager;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueSchedulerService;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.ui.IssuesActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.OppoRom;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Security issues: the list the app loads and raises, the job's notification, the issues screen. */
@RunWith(RobolectricTestRunner.class)
public class IssuesTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /** Each test's start makes its own manager over that test's stores. */
    @After
    public void tearDown() {
        // Without this the next test would reuse a manager whose issues were loaded against this
        // test's prefs and MMKV stores.
        dropManager();
    }

    static void dropManager() {
        // The next getInstance call builds a new manager, which starts loading the issue list
        // again; that is why callers wait for five entries afterwards.
        ReflectionHelpers.setStaticField(IssueManager.class, "instance", null);
    }

    @BeforeClass
    public static void setUpClass() {
        // Clears a manager another test class in the same JVM may have left, so the first @Before
        // here sees a fresh load.
        dropManager();
    }

    @Before
    public void waitForStartupLoad() throws Exception {
        // Resets a static counter so a value written by an earlier test does not carry into this
        // one.
        IntruderProvider.pendingIntruderCount = 0;
        // androidx keeps the last listener list it read; a new device has none.
        listenerEnabled(false);
        // The startup load is asynchronous, so polling for the five entries is what lets each test
        // read a complete list; types run 1 to 5.
        TestSupport.waitFor(() -> issues().size() == 5);
    }

    static List<Issue> issues() {
        // Reads the private list by reflection; calling getInstance here also recreates the
        // manager after dropManager.
        return ReflectionHelpers.getField(IssueManager.getInstance(), "issues");
    }

    static List<Integer> raisedTypes() {
        List<Integer> types = new ArrayList<>();
        // Keeps the manager's raise order, so toString gives strings like "[2, 4]" that the tests
        // compare directly.
        for (Issue issue : IssueManager.getInstance().getRaised()) {
            types.add(issue.getType());
        }
        return types;
    }

    /** The start raises from the shipped list; the job it schedules notifies once three days have passed. */
    @Test
    public void startRaisesFromTheAssetListAndTheJobNotifies() throws Exception {
        // On a fresh device types 2, 4 and 5 all qualify (see the per-type test), but at most two
        // are raised, so the start yields "[2, 4]".
        assertEquals("[2, 4]", raisedTypes().toString());
        // Sixty seconds of main-looper time lets the delayed scheduling run, after which the
        // pending job with id 2 names the service.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(IssueSchedulerService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(2).getService().getClassName());
        IssueSchedulerService service = Robolectric.buildService(IssueSchedulerService.class).create().get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The startup sample was just taken, so the job is still inside its three-day spacing: it
        // returns false and posts nothing.
        assertFalse(service.onStartJob(null));
        assertNull(shadowOf(notifications).getNotification(1300));
        // Backdating the last sample by three days plus 1 ms puts it just past the spacing, so the
        // next run posts the notification.
        MMKV.mmkvWithID("IssuesKV").encode("lastSampleTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1);
        service.onStartJob(null);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1300).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("notifyIssues", false));
    }

    /** The notification's tap opens the screen after the unlock; each row opens what resolves it, once, then the safe state. */
    @Test
    public void notificationOpensTheScreenAfterUnlockAndRowsResolve() throws Exception {
        // Stores the hash of pattern 0-1-2-5, which the drawing below must match for the unlock to
        // pass.
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        NotificationHelper.showIssuesNotification();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1300).contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Activity unlock = Robolectric.buildActivity(SetupPasswordActivity.class, TestSupport.waitForStart()).setup().get();
        // Drawing the matching pattern finishes the unlock; the next started activity shows that
        // the notifyIssues flag survived the splash and the unlock.
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(IssuesActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<IssuesActivity> screen = Robolectric.buildActivity(IssuesActivity.class, open).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        // Two rows, types 2 and 4; the device-admin row comes first.
        assertEquals(2, list.getChildCount());
        assertEquals(app.getString(R.string.uninstall_title), title(list, 0));
        list.getChildAt(0).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdminHelper.class));
        // Only the pause/resume cycle makes the screen recheck conditions, so the now-active admin
        // drops its row.
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        assertEquals(app.getString(R.string.message_security), title(list, 0));
        screen.pause().resume();
        // A second resume must not add the remaining row again: the adapter still holds one item.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // For 500 ms after opening the listener settings nothing is started, so the screen only
        // waits while the setting is still off.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        listenerEnabled(true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Once the listener is enabled the screen brings itself back within 200 ms.
        assertEquals(IssuesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        // An empty list swaps in the safe text, hides resolve-all and shows the rating dialog.
        assertEquals(0, list.getChildCount());
        assertEquals(app.getString(R.string.issue_safe_desc), ((TextView) screen.get().findViewById(R.id.textview)).getText().toString());
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.tv_resolve).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }

    /** Resolve-all walks the rows; a row put off twice can then be ignored for good. */
    @Test
    public void resolveAllWalksTheRowsAndRowsPutOffTwiceCanBeIgnored() throws Exception {
        // Admin and listener are satisfied and the intruder feature is on without camera
        // permission, so only types 3 and 5 remain to raise.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdminHelper.class));
        listenerEnabled(true);
        AppPrefs.setIntruderEnabled(app, true);
        ActivityController<IssuesActivity> screen = openScreen();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        assertEquals(app.getString(R.string.intruder_selfie), title(list, 0));
        screen.get().findViewById(R.id.tv_resolve).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the selfie step moves resolve-all on to the lock-screen row and its dialog;
        // closing that dialog leaves the list empty.
        screen.get().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.safe_lockscreen), title(list, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockScreenDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
        screen.pause().stop().destroy();

        // Later, the user puts both off twice: the selfie offer's action, the lock-screen dialog's dismissal.
        for (int round = 0; round < 3; round++) {
            for (Issue issue : issues()) {
                // A last raise of zero makes every interval count as elapsed, so the resample
                // below raises both rows again.
                issue.setLastRaise(0);
            }
            screen = openScreen();
            list = screen.get().findViewById(R.id.recycler_view);
            assertEquals(2, list.getChildCount());
            View ignore = list.getChildAt(1).findViewById(R.id.iv_ignore);
            // The ignore icon on the second row stays hidden until it has been put off in two
            // earlier rounds, so it shows only in round 2.
            assertEquals(round == 2 ? View.VISIBLE : View.INVISIBLE, ignore.getVisibility());
            if (round < 2) {
                list.getChildAt(0).performClick();
                ShadowLooper.idleMainLooper();
                screen.get().findViewById(R.id.tv_action).performClick();
                // The selfie row's action goes to billing and tags the source, which counts as
                // putting that row off.
                Intent billing = shadowOf(app).getNextStartedActivity();
                assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
                assertEquals("IntruderIssue", billing.getStringExtra("source"));
                screen.pause().resume();
                list.getChildAt(1).performClick();
                // Dismissing the lock-screen dialog is the second row's way of being put off.
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                list.getChildAt(0).performClick();
                ShadowLooper.idleMainLooper();
                screen.get().findViewById(R.id.tv_action).performClick();
                screen.pause().resume();
                for (int row = 0; row < 2; row++) {
                    // The row is always taken at index 0 because each confirmed ignore removes the
                    // top row.
                    list.getChildAt(0).findViewById(R.id.iv_ignore).performClick();
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    ShadowLooper.idleMainLooper();
                }
                assertEquals(0, list.getChildCount());
            }
            screen.pause().stop().destroy();
        }
        // The saved list keeps the ignores: a new process raises neither.
        TestSupport.waitFor(() -> PrefsStore.getString(app, "issues.prop").contains("\"ignore\":true"));
        dropManager();
        TestSupport.waitFor(() -> issues().size() == 5);
        // The reloaded manager reads the ignore flags, so even an unspaced sample raises nothing.
        assertEquals("[]", resample().toString());
    }

    /** Each type raises while its own condition holds, once its interval has passed, unless ignored. */
    @Test
    public void eachIssueRaisesOnItsConditionAfterItsIntervalUnlessIgnored() {
        // Sized 6 so each issue sits at its own type number, 1 to 5; slot 0 stays unused.
        Issue[] type = new Issue[6];
        for (Issue issue : issues()) {
            type[issue.getType()] = issue;
        }
        assertFalse(type[1].shouldRaise());
        Object rom = ReflectionHelpers.getStaticField(RomManager.class, "romHandler");
        // The recents issue depends on the static ROM handler; swapping in OppoRom makes it
        // qualify until the app is whitelisted.
        ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new OppoRom());
        try {
            assertTrue(type[1].shouldRaise());
            AppPrefs.setAppWhitelisted(app, true);
            assertFalse(type[1].shouldRaise());
        } finally {
            // Restored in finally so a failed assertion cannot leave OppoRom in place for later
            // tests.
            ReflectionHelpers.setStaticField(RomManager.class, "romHandler", rom);
        }
        assertTrue(type[2].shouldRaise());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdminHelper.class));
        assertFalse(type[2].shouldRaise());
        assertFalse(type[3].shouldRaise());
        AppPrefs.setIntruderEnabled(app, true);
        assertTrue(type[3].shouldRaise());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(type[3].shouldRaise());
        assertTrue(type[4].shouldRaise());
        listenerEnabled(true);
        assertFalse(type[4].shouldRaise());
        assertTrue(type[5].shouldRaise());
        AppPrefs.setLockScreenEnabled(app, true);
        assertFalse(type[5].shouldRaise());

        AppPrefs.setLockScreenEnabled(app, false);
        // A last raise one minute inside the interval holds the issue back even though its
        // condition holds.
        type[5].setLastRaise(System.currentTimeMillis() - type[5].getInterval() + 60000);
        assertFalse(type[5].shouldRaise());
        // Once a full interval has passed it raises again, and setting ignore overrides both the
        // condition and the interval.
        type[5].setLastRaise(System.currentTimeMillis() - type[5].getInterval());
        assertTrue(type[5].shouldRaise());
        type[5].setIgnore(true);
        assertFalse(type[5].shouldRaise());
    }

    /** Home samples at most every two hours, the job every three days; a recents issue shows alone, others two at most. */
    @Test
    public void samplesAreSpacedAndARecentsIssueShowsAlone() {
        IssueManager manager = IssueManager.getInstance();
        // Passing true uses the two-hour spacing; right after the startup sample it declines.
        assertFalse(manager.collectIssuesToRaise(true));
        MMKV.mmkvWithID("IssuesKV").encode("lastSampleTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2) - 1000);
        // With the sample backdated 2 h 1 s, the false path still declines because it needs three
        // days, while the true path samples and raises "[2, 4]".
        assertFalse(manager.collectIssuesToRaise(false));
        assertTrue(manager.collectIssuesToRaise(true));
        assertEquals("[2, 4]", raisedTypes().toString());

        Object rom = ReflectionHelpers.getStaticField(RomManager.class, "romHandler");
        ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new OppoRom());
        try {
            ActivityController<IssuesActivity> screen = openScreen();
            // With OppoRom the recents issue qualifies and is raised alone, pushing out types 2
            // and 4.
            assertEquals("[1]", raisedTypes().toString());
            RecyclerView list = screen.get().findViewById(R.id.recycler_view);
            assertEquals(app.getString(R.string.add_whitelist), title(list, 0));
            list.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            // The whitelist row opens the recents guide and leaves the list; the next sample no
            // longer raises type 1 and returns to "[2, 4]".
            assertEquals(LockedInRecentsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, list.getChildCount());
            assertEquals("[2, 4]", resample().toString());
        } finally {
            ReflectionHelpers.setStaticField(RomManager.class, "romHandler", rom);
        }
    }

    /** What home's scan does before its entry opens the screen: sample now, then open. */
    private ActivityController<IssuesActivity> openScreen() {
        resample();
        ActivityController<IssuesActivity> screen = Robolectric.buildActivity(IssuesActivity.class).setup();
        // Runs the screen's posted work so its rows are laid out before callers read children.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static List<Integer> resample() {
        // Zeroing the last sample time removes the spacing, so the call below always samples.
        MMKV.mmkvWithID("IssuesKV").encode("lastSampleTime", 0L);
        IssueManager.getInstance().collectIssuesToRaise(true);
        return raisedTypes();
    }

    private void listenerEnabled(boolean enabled) {
        // The platform's notification-listener check reads this secure setting; an empty string
        // means no listener is enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                enabled ? new ComponentName(app, MessageMonitorService.class).flattenToString() : "");
    }

    private static String title(RecyclerView list, int row) {
        // Reads the title from the laid-out child, so it works only for rows currently attached to
        // the RecyclerView.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }
}
