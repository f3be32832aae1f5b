/*
 * Drives the battery saver flow end to end in Robolectric against two launcher apps installed
 * before each test. scan() builds the scan screen and returns the next activity it starts; that
 * intent then builds the following screen, so each test follows the app's own handover.
 * LockApplication.lastBoostTime is static and decides whether a recent clean sends the scan
 * straight to the result, so it is zeroed before and after every test. The accessibility service
 * is switched on through Settings.Secure, and the overlay shown during a run is found among the
 * window manager's views.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.AccessibilityHelperService;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.AccessibilityPermitDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverByKillAppsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverResultActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySavingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.IgnoreListActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Battery saver: the scan, the grid of apps to stop, the ignore list, both ways of stopping, the result. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        // Two launcher apps give the scan exactly two candidates, and the tests count on that
        // number.
        TestSupport.installLauncherApp("com.example.mail", "Mail");
        TestSupport.installLauncherApp("com.example.game", "Game");
        // 0 means no clean has been recorded, so the scan goes on to list the apps.
        LockApplication.lastBoostTime = 0;
    }

    @After
    public void forgetTheClean() {
        // Reset again because the field is static and outlives this test instance.
        LockApplication.lastBoostTime = 0;
    }

    /** The scan hands the running apps to the saving screen; with nothing to stop, or a clean in the last 10 minutes, it shows the result. */
    @Test
    public void scanOpensTheAppsToStopOrTheResult() throws Exception {
        NotificationHelper.showBatterySaverNotification();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Enters through the notification: 1400 is the id it is posted under, and the pending
        // intent's saved intent starts the scan, so the notification's target is tested too.
        Intent next = scan(shadowOf(shadowOf(notifications).getNotification(1400).contentIntent).getSavedIntent());
        assertEquals(BatterySavingActivity.class.getName(), next.getComponent().getClassName());
        List<AppInfo> apps = next.getParcelableArrayListExtra("ScanApps");
        assertEquals(2, apps.size());
        // Both found apps come checked by default.
        assertTrue(apps.get(0).isChecked() && apps.get(1).isChecked());

        // A clean nine minutes ago falls inside the ten-minute window, so the scan skips the list
        // and reports zero stopped.
        LockApplication.lastBoostTime = System.currentTimeMillis() - 9 * 60 * 1000;
        next = scan();
        assertEquals(BatterySaverResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("ForceStopCount", -1));

        // The clean is moved back to ten minutes and both apps are removed, so here the result is
        // reached with nothing left to stop.
        LockApplication.lastBoostTime = System.currentTimeMillis() - 10 * 60 * 1000;
        shadowOf(app.getPackageManager()).deletePackage("com.example.mail");
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        assertEquals(BatterySaverResultActivity.class.getName(), scan().getComponent().getClassName());
    }

    /** Apps saved on the ignore list are left out of the next scan. */
    @Test
    public void ignoredAppsAreLeftOutOfTheNextScan() throws Exception {
        Activity saving = Robolectric.buildActivity(BatterySavingActivity.class, scan()).setup().get();
        saving.findViewById(R.id.iv_ignore).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IgnoreListActivity.class.getName(), next.getComponent().getClassName());
        Activity ignore = Robolectric.buildActivity(IgnoreListActivity.class, next).setup().get();
        ListView list = ignore.findViewById(R.id.lv_apps);
        // The list fills after the activity is set up, so the test waits for both rows.
        TestSupport.waitFor(() -> list.getCount() == 2);
        // measure(0, 0) and a 1000 by 2000 layout give the list the child views that
        // performItemClick needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Game comes first although it was installed after Mail, and tapping row 0 marks it as
        // ignored.
        assertEquals("Game", ((AppItem) list.getItemAtPosition(0)).getLabel());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ignore.findViewById(R.id.tv_save).performClick();
        assertTrue(ignore.isFinishing());
        assertEquals(app.getString(R.string.toast_add_ignore), ShadowToast.getTextOfLatestToast());

        // The saved choice outlasts the ignore screen: a new scan returns only Mail.
        List<AppInfo> apps = scan().getParcelableArrayListExtra("ScanApps");
        assertEquals(1, apps.size());
        assertEquals("com.example.mail", apps.get(0).getPackageName());
    }

    /** A tap leaves an app out and the count follows; without the accessibility service the rest are killed in the background with the animation. */
    @Test
    public void withoutAccessibilityTheChosenAppsAreKilled() throws Exception {
        Activity saving = Robolectric.buildActivity(BatterySavingActivity.class, scan()).setup().get();
        TextView count = saving.findViewById(R.id.tv_count);
        // Both apps start chosen, so the count reads 2.
        assertEquals("2", count.getText().toString());
        RecyclerView grid = saving.findViewById(R.id.recyclerView);
        // A layout pass creates the view holders; tapping the one at position 0 drops that app,
        // and the count falls to 1.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", count.getText().toString());

        stopButton(saving).performClick();
        // The service is off, so the first press of stop offers the accessibility dialog, and its
        // cancel shows the toast.
        AccessibilityPermitDialog dialog = (AccessibilityPermitDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(app.getString(R.string.saver_not_permit_desc), ShadowToast.getTextOfLatestToast());
        // The second press goes straight to killing and carries only the one app still chosen.
        stopButton(saving).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverByKillAppsActivity.class.getName(), next.getComponent().getClassName());
        List<AppInfo> chosen = next.getParcelableArrayListExtra("ScanApps");
        assertEquals(1, chosen.size());

        Robolectric.buildActivity(BatterySaverByKillAppsActivity.class, next).setup();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The shadow ActivityManager keeps the package last passed to killBackgroundProcesses, so
        // this shows the chosen app was killed.
        assertEquals(chosen.get(0).getPackageName(), shadowOf(am).getBackgroundPackage());
        // Once the kill screen is done, the result opens with a count of 1.
        next = TestSupport.waitForStart();
        assertEquals(BatterySaverResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ForceStopCount", 0));
    }

    /** Install in the dialog waits for the service; with it on, each app's settings page opens in turn under the overlay, then the result shows the count. */
    @Test
    public void withAccessibilityEachAppIsStoppedInItsSettings() throws Exception {
        List<Boolean> forceStop = new ArrayList<>();
        // Records each FORCE_STOP flag sent on the local broadcast, in order, so the start and end
        // of the run can be checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forceStop.add(intent.getBooleanExtra("FORCE_STOP", false));
            }
        }, new IntentFilter("intent_enable_force_stop"));
        Activity saving = Robolectric.buildActivity(BatterySavingActivity.class, scan()).setup().get();
        stopButton(saving).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_install).performClick();
        // A second of looper time lets the dialog's follow-up starts happen. Every queued start is
        // drained, and the accessibility settings page must be among them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(i.getAction());
        }
        assertTrue(opened.contains(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        // Writing the enabled-services setting is how the service is switched on here; the saving
        // screen then starts again, which waitForStart picks up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityHelperService.class).flattenToString());
        assertEquals(BatterySavingActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        stopButton(saving).performClick();
        // With the service on, stop skips the dialog and adds one overlay window.
        assertEquals(1, overlays().size());
        List<String> pages = new ArrayList<>();
        Intent next;
        // Each app's details page is taken in turn until a start that is not one, which is the
        // result.
        while (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals((next = TestSupport.waitForStart()).getAction())) {
            pages.add(next.getData().getSchemeSpecificPart());
        }
        assertEquals(2, pages.size());
        // Checked by membership, so the test does not fix the order in which the apps are opened.
        assertTrue(pages.contains("com.example.mail") && pages.contains("com.example.game"));
        assertEquals(BatterySaverResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("ForceStopCount", 0));
        // After the result, the saving screen is started once more; 600 ms of looper time then
        // finishes it and removes the overlay.
        assertEquals(BatterySavingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(saving.isFinishing());
        assertEquals(0, overlays().size());
        // The run turns the force-stop flag on first and off last.
        assertTrue(forceStop.get(0));
        assertFalse(forceStop.get(forceStop.size() - 1));
    }

    /** Cancel on the overlay ends the run: no further app is opened and the result tells it was cancelled. */
    @Test
    public void cancelOnTheOverlayEndsTheRun() throws Exception {
        // The service is on from the start, so stop opens the first details page directly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityHelperService.class).flattenToString());
        Activity saving = Robolectric.buildActivity(BatterySavingActivity.class, scan()).setup().get();
        stopButton(saving).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestSupport.waitForStart().getAction());
        // Cancel on the overlay's own view ends the run at the first app.
        overlays().get(0).findViewById(R.id.tv_cancel).performClick();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("cancel", false));
        assertTrue(saving.isFinishing());
        // Three seconds of looper time give any remaining step a chance to open another page, and
        // none may.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        }
    }

    /** The result shows the count, then adds the home-screen shortcut, once. */
    @Test
    public void resultShowsTheCountAndAddsTheShortcutOnce() throws Exception {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        ShortcutInfo added = null;
        // Two result screens in a row: the pinned shortcut list holds the same single entry after
        // both, so the shortcut is added only once.
        for (int i = 0; i < 2; i++) {
            Activity result = Robolectric.buildActivity(BatterySaverResultActivity.class,
                    new Intent(app, BatterySaverResultActivity.class).putExtra("ForceStopCount", 3)).setup().get();
            // The count of 3 passed in the extra must appear in the result text.
            assertTrue(((TextView) result.findViewById(R.id.tv_result)).getText().toString().contains("3"));
            TestSupport.waitFor(() -> result.findViewById(R.id.tv_shortcut).getVisibility() == View.VISIBLE);
            // A further second lets the shortcut request finish before the pinned list is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(1, shortcuts.getPinnedShortcuts().size());
            assertTrue(NotificationPrefs.isBatterySaverShortcutEnabled());
            added = added == null ? shortcuts.getPinnedShortcuts().get(0) : added;
            assertSame(added, shortcuts.getPinnedShortcuts().get(0));
        }
        // The shortcut's own intent, fed to the scan, leads to the saving screen just as the other
        // entries do.
        assertEquals(BatterySavingActivity.class.getName(), scan(shortcuts.getPinnedShortcuts().get(0).getIntent()).getComponent().getClassName());
    }

    private Intent scan() throws Exception {
        return scan(new Intent(app, BatterySaverScanActivity.class));
    }

    private Intent scan(Intent entry) throws Exception {
        Robolectric.buildActivity(BatterySaverScanActivity.class, entry).setup();
        // Whatever activity the scan starts next is returned, as an intent, for the caller to
        // build or inspect.
        return TestSupport.waitForStart();
    }

    private View stopButton(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Found by its label, which findViewsWithText matches case-insensitively and by
        // containment; the first match is taken.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.saver_stop), View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(found.get(0));
        return found.get(0);
    }

    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        // Robolectric's window manager shadow lists the views added as windows. Only those holding
        // R.id.bcv count as the run's overlay, so dialogs and other windows are left out.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.bcv) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }
}
