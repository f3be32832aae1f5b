/*
 * Covers intruder capture, from turning it on through taking photos to browsing and deleting them.
 * The tests reach the lock overlay by building LockService and feeding it the accessibility window
 * intents a foreground switch would send. They then draw on the overlay's LockPatternView. A wrong
 * attempt that reaches the threshold adds an IntruderCameraView, opens the front camera and writes
 * one row through IntruderProvider. The provider's static pendingIntruderCount tracks photos that
 * have not been reported yet. Capture depends on a purchase, the intruder switch and the attempts
 * setting. The list tests insert rows and image files directly through the content resolver and
 * force layout by measuring the decor view.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.calrenex.lockpattern.password.fingerprintapplock.TestSupport.draw;
import static com.calrenex.lockpattern.password.fingerprintapplock.TestSupport.installLauncherApp;
import static com.calrenex.lockpattern.password.fingerprintapplock.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderAlertActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderDetailActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderListActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSettingsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSetupActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera.IntruderCameraView;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderContract;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {
    /**
     * The package that gets locked. installLauncherApp gives it the label Notes, which the alert,
     * list and detail screens show.
     */
    private static final String LOCKED = "com.example.notes";
    /**
     * RIGHT becomes the password in setPatternAndPay. WRONG shares only dot 5 with it, and both
     * have four dots, so neither is refused as too short.
     */
    private static final int[] RIGHT = {0, 1, 2, 5};
    private static final int[] WRONG = {6, 7, 8, 5};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startServiceAndOpenLockedApp, and tearDown stops it only if a test started it.
     */
    private LockService service;

    @Before
    public void setUp() {
        // Calling tearDown first clears the static purchases, pending count and camera list that
        // another test class may have left. service is still null at this point.
        tearDown();
        // Camera 0 faces back and camera 1 faces front, so a capture that opens id 1 has chosen
        // the front camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Purchases and the pending count are statics: none is left for the next test. */
    @After
    public void tearDown() {
        if (service != null) {
            // Sends the stop_monitor action to the service this test started.
            service.onStartCommand(new Intent("stop_monitor"), 0, 2);
        }
        InAppBillingService.clearPurchases();
        // Static, so it is reset here by hand.
        IntruderProvider.pendingIntruderCount = 0;
        ShadowCamera.clearCameraInfo();
    }

    /** From home: asks for the camera, then turns capture on, tells LockService and opens the list; with both on, the list opens at once. */
    @Test
    public void setupAsksForCameraThenTurnsCaptureOnAndOpensTheList() {
        // Starting from home means the setup screen is built from the real Intent the intruder
        // entry sends.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_intruder).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        IntruderSetupActivity setup = Robolectric.buildActivity(IntruderSetupActivity.class, open).setup().get();
        // Without the camera granted, tapping enable only requests CAMERA, and the switch stays
        // off until the result arrives.
        tap(setup, R.string.intruder_enable);
        assertEquals(Manifest.permission.CAMERA, shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppPrefs.isIntruderEnabled(app));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand with request code 100, because Robolectric does not
        // answer permission requests itself. Granting first makes any later permission check agree
        // with the result.
        setup.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppPrefs.isIntruderEnabled(app));
        // The intent_intruder_enable broadcast with IntruderEnabled true is how LockService hears
        // of the change.
        Intent sent = lastBroadcast("intent_intruder_enable");
        assertTrue(sent.getBooleanExtra("IntruderEnabled", false));
        assertEquals(IntruderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());

        // With the permission granted and the switch on, a fresh setup screen finishes at once and
        // opens the list.
        IntruderSetupActivity again = Robolectric.buildActivity(IntruderSetupActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(IntruderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A payer's Nth wrong pattern on the overlay takes one front-camera photo; the next right one opens the alert. */
    @Test
    public void overlayCapturesOnTheNthWrongAttemptAndAlertsAfterTheRightOne() throws Exception {
        setPatternAndPay(true);
        View overlay = startServiceAndOpenLockedApp();
        LockPatternView pattern = find(overlay, LockPatternView.class);

        // The attempts setting is left as it is here, and capture happens on the second wrong
        // draw. The first draw adds no camera view; the second adds one, opened on front camera id
        // 1.
        draw(pattern, WRONG);
        assertEquals(0, all(overlay, IntruderCameraView.class).size());
        draw(pattern, WRONG);
        assertEquals(1, all(overlay, IntruderCameraView.class).size());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The photo is saved asynchronously, so waitFor polls until the provider has counted it.
        waitFor(() -> IntruderProvider.pendingIntruderCount == 1);
        // A third wrong draw adds no second camera view, and onlyRow below still finds exactly one
        // row.
        draw(pattern, WRONG);
        assertEquals(1, all(overlay, IntruderCameraView.class).size());

        // The row holds the locked package, the path of an existing file inside the app's files
        // directory, and the capture time as a millisecond string.
        String[] row = onlyRow();
        assertEquals(LOCKED, row[0]);
        assertTrue(new File(row[1]).isFile());
        assertTrue(row[1].startsWith(app.getFilesDir().getPath()));
        assertEquals(1, IntruderProvider.pendingIntruderCount);

        // After the right pattern and a drained main looper, the alert starts and the pending
        // count reads -1.
        draw(pattern, RIGHT);
        idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(IntruderAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(-1, IntruderProvider.pendingIntruderCount);
        IntruderAlertActivity shown = Robolectric.buildActivity(IntruderAlertActivity.class, alert).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals("Notes", ((TextView) shown.findViewById(R.id.tv_app_name)).getText().toString());
        // The alert shows the row's time formatted as yyyy/MM/dd HH:mm:ss in the default time
        // zone, so the expected text is built the same way.
        assertEquals(DateFormat.format("yyyy/MM/dd HH:mm:ss", Long.parseLong(row[2])).toString(),
                ((TextView) shown.findViewById(R.id.tv_time)).getText().toString());
    }

    /** The app's own unlock screen captures the same way, under its own package, and alerts after the right pattern. */
    @Test
    public void unlockScreenCapturesOnTheNthWrongAttemptAndAlertsAfterTheRightOne() throws Exception {
        setPatternAndPay(true);
        // Built after a password exists, SetupPasswordActivity is the app's own unlock screen
        // rather than first-run setup.
        SetupPasswordActivity unlock = Robolectric.buildActivity(SetupPasswordActivity.class).setup().get();
        View parent = unlock.findViewById(R.id.parent);
        LockPatternView pattern = find(parent, LockPatternView.class);
        draw(pattern, WRONG);
        assertEquals(0, all(parent, IntruderCameraView.class).size());
        draw(pattern, WRONG);
        waitFor(() -> IntruderProvider.pendingIntruderCount == 1);
        draw(pattern, WRONG);
        assertEquals(1, all(parent, IntruderCameraView.class).size());
        // On this screen the row records the app's own package, not a locked one.
        assertEquals(app.getPackageName(), onlyRow()[0]);

        // Older started activities are cleared, so the next two are the alert, marked FromMain,
        // followed by home.
        shadowOf(app).clearNextStartedActivities();
        draw(pattern, RIGHT);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(IntruderAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getBooleanExtra("FromMain", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a purchase or a running reward, no wrong attempt takes a photo, on either screen. */
    @Test
    public void unpaidUserIsNeverCaptured() throws Exception {
        // Billing runs with no purchase, so isPaidForAd is false. Five wrong draws on each screen
        // pass the capture threshold yet take nothing.
        setPatternAndPay(false);
        View overlay = startServiceAndOpenLockedApp();
        SetupPasswordActivity unlock = Robolectric.buildActivity(SetupPasswordActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            draw(find(overlay, LockPatternView.class), WRONG);
            draw(find(unlock.findViewById(R.id.parent), LockPatternView.class), WRONG);
        }
        idle();
        assertEquals(0, all(overlay, IntruderCameraView.class).size());
        assertEquals(0, all(unlock.findViewById(R.id.parent), IntruderCameraView.class).size());
        assertEquals(0, count());
        assertEquals(0, IntruderProvider.pendingIntruderCount);
    }

    /** Newest first, a day header where the day changes, the app's name and the time; a row opens the detail. */
    @Test
    public void listShowsNewestFirstWithDayHeadersAndOpensTheDetail() throws Exception {
        installLauncherApp(LOCKED, "Notes");
        // day2 is 90,000,000 ms, or 25 hours, after the first row, so it always falls on a later
        // calendar day. The middle row is one minute before day2, and the test expects it under
        // day2's header.
        long day2 = 1700000000000L + 90000000L;
        insert(LOCKED, 1700000000000L);
        insert(LOCKED, day2 - 60000L);
        insert(app.getPackageName(), day2);
        IntruderListActivity list = Robolectric.buildActivity(IntruderListActivity.class).setup().get();
        // layOut measures and lays out at 1080x1920 so the ListView creates its row views. Without
        // it, getChildCount would be 0.
        ListView rows = layOut(list);

        // Newest first: row 0 is the app's own row at day2 and row 1 is Notes. Headers show on
        // rows 0 and 2, where the day changes, and not on row 1.
        assertEquals(3, rows.getChildCount());
        assertEquals("Notes", text(rows.getChildAt(1), R.id.tv_app_name));
        assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.iv_app_icon)).getDrawable());
        // hh gives a 12-hour clock with no am/pm marker, so the expected text is built with the
        // same pattern.
        assertEquals(DateFormat.format("hh:mm:ss", day2).toString(), text(rows.getChildAt(0), R.id.tv_time));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_date).getVisibility());
        assertEquals(DateFormat.format("yyyy/MM/dd", day2).toString(), text(rows.getChildAt(0), R.id.tv_date));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ll_date).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.ll_date).getVisibility());

        // Clicking row 1 passes its package and its time string, unchanged, to the detail screen.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(IntruderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LOCKED, detail.getStringExtra("packageName"));
        assertEquals(String.valueOf(day2 - 60000L), detail.getStringExtra("time"));
        Activity shown = Robolectric.buildActivity(IntruderDetailActivity.class, detail).setup().get();
        assertEquals("Notes", text(shown.getWindow().getDecorView(), R.id.tv_app_name));
    }

    /** Edit mode, select all and delete remove every row seen and its file, scrolled out of sight or not, and the list refreshes empty. */
    @Test
    public void deleteRemovesTheRowsAndTheirFiles() throws Exception {
        List<File> files = new ArrayList<>();
        // Thirty rows one second apart are more than fit in 1920 pixels, so some rows are only
        // bound after scrolling.
        for (int i = 0; i < 30; i++) {
            files.add(insert(LOCKED, 1700000000000L + i * 1000L));
        }
        IntruderListActivity list = Robolectric.buildActivity(IntruderListActivity.class).setup().get();
        ListView rows = layOut(list);
        assertTrue(rows.getChildCount() < 30);
        // Scrolling to the last row and back makes rows get created and recycled before select all
        // is tapped.
        rows.setSelection(29);
        layOut(list);
        rows.setSelection(0);
        layOut(list);
        shadowOf(list).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_edit_actions).getVisibility());
        tap(list, R.string.intruder_select_all);
        layOut(list);
        // The count label reads (30), so select all counted every row, not only those on screen.
        assertEquals("(30)", text(list.getWindow().getDecorView(), R.id.tv_count));

        tap(list, R.string.intruder_delete);
        // Deletion completes only once the main looper drains. After that the provider is empty,
        // every file is gone, the adapter has zero rows and the edit bar is hidden.
        idle();
        assertEquals(0, count());
        for (File file : files) {
            assertFalse(file.getName(), file.exists());
        }
        assertEquals(0, layOut(list).getAdapter().getCount());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_edit_actions).getVisibility());
    }

    /** Deleting one selected row leaves the others, with their files. */
    @Test
    public void deleteKeepsTheRowsNotSelected() throws Exception {
        // kept is older, so it is row 1 in the newest-first list, and gone is row 0.
        File kept = insert(LOCKED, 1700000000000L);
        File gone = insert(LOCKED, 1700000100000L);
        IntruderListActivity list = Robolectric.buildActivity(IntruderListActivity.class).setup().get();
        ListView rows = layOut(list);
        shadowOf(list).clickMenuItem(R.id.action_edit);
        // A row checked before leaving edit mode is no longer selected after coming back to it.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        layOut(list);
        // Two clicks leave edit mode and enter it again. After that only row 0, the gone file, is
        // checked before delete.
        shadowOf(list).clickMenuItem(R.id.action_edit);
        shadowOf(list).clickMenuItem(R.id.action_edit);
        layOut(list);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        layOut(list);
        tap(list, R.string.intruder_delete);
        idle();
        assertEquals(1, count());
        assertTrue(kept.exists());
        assertFalse(gone.exists());
    }

    /** The switch and the attempts count are saved and reach LockService's overlay at once. */
    @Test
    public void settingsAreSavedAndReachLockService() throws Exception {
        setPatternAndPay(true);
        View overlay = startServiceAndOpenLockedApp();
        IntruderSettingsActivity settings = Robolectric.buildActivity(IntruderSettingsActivity.class).setup().get();
        tap(settings, R.string.intruder_attempts);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item position 2 in the attempts list stores 3, one more than the position.
        dialog.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(3, AppPrefs.getIntruderAttempts(app));
        assertEquals("3", text(settings.getWindow().getDecorView(), R.id.tv_attempts_count));

        LockPatternView pattern = find(overlay, LockPatternView.class);
        // With 3 attempts, the first two wrong draws capture nothing and the third takes the
        // photo. This shows the running overlay picked up the new value without a restart.
        draw(pattern, WRONG);
        draw(pattern, WRONG);
        assertEquals(0, all(overlay, IntruderCameraView.class).size());
        draw(pattern, WRONG);
        waitFor(() -> IntruderProvider.pendingIntruderCount == 1);
        assertEquals(1, count());

        // The switch is turned off before the right pattern unlocks. Three more wrong draws after
        // reopening take no photo, and the count stays at 1.
        settings.findViewById(R.id.sc_enable).performClick();
        idle();
        assertFalse(AppPrefs.isIntruderEnabled(app));
        draw(pattern, RIGHT);
        overlay = openLockedApp();
        for (int i = 0; i < 3; i++) {
            draw(pattern, WRONG);
        }
        assertEquals(0, all(overlay, IntruderCameraView.class).size());
        assertEquals(1, count());
    }

    // Sets the pattern at first run, turns capture on with the camera granted, and records a purchase or not.
    private void setPatternAndPay(boolean paid) throws Exception {
        // Goes through the same first-run route as FirstRunTest, drawing RIGHT twice to set the
        // pattern.
        SetupPasswordActivity setup = (SetupPasswordActivity) AppLauncher.start(2).get(1);
        LockPatternView pattern = find(setup.findViewById(R.id.parent), LockPatternView.class);
        draw(pattern, RIGHT);
        draw(pattern, RIGHT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppPrefs.setIntruderEnabled(app, true);
        installLauncherApp(LOCKED, "Notes");
        if (paid) {
            InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10001");
        }
        // BillingService runs whether or not a purchase was recorded, so isPaidForAd reflects that
        // state after idling.
        Robolectric.buildService(BillingService.class).create().startCommand(0, 1);
        idle();
        assertEquals(paid, AppPrefs.isPaidForAd(app));
    }

    private View startServiceAndOpenLockedApp() {
        // LOCKED is saved as the only locked app before the service is created.
        AppPrefs.saveLockedApps(app, new HashSet<>(Arrays.asList(LOCKED)));
        service = Robolectric.buildService(LockService.class).create().get();
        return openLockedApp();
    }

    private View openLockedApp() {
        // Reports a switch to another package first and then to LOCKED, so the service sees the
        // locked app come to the front. The last view the window manager holds is the newest
        // overlay.
        service.onStartCommand(new Intent("accessibility__window_action").putExtra("accessibility_packageName", "com.example.home"), 0, 1);
        service.onStartCommand(new Intent("accessibility__window_action").putExtra("accessibility_packageName", LOCKED), 0, 1);
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /**
     * A depth-first walk that returns matches in tree order, the root included. find takes the
     * first match, and with no match get(0) throws IndexOutOfBoundsException.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private File insert(String packageName, long time) throws Exception {
        // The file is named after the time, so each insert needs a distinct time; a repeated time
        // fails createNewFile and the assert.
        File file = new File(app.getFilesDir(), time + ".jpg");
        assertTrue(file.createNewFile());
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("path", file.getPath());
        // Stored as a decimal string; the detail Intent carries this string back unchanged.
        values.put("time", String.valueOf(time));
        app.getContentResolver().insert(IntruderContract.CONTENT_URI, values);
        return file;
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(IntruderContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Asserts there is exactly one row, then returns its package, path and time in that order.
     */
    private String[] onlyRow() {
        try (Cursor c = app.getContentResolver().query(IntruderContract.CONTENT_URI, new String[]{"package_name", "path", "time"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    private static ListView layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity.findViewById(R.id.listview);
    }

    /** Clicks the text's nearest clickable view, as a finger on it would. */
    private static void tap(Activity activity, int textRes) {
        // The last TextView whose text matches wins. If none matches, view stays null and the loop
        // below throws.
        View view = null;
        for (TextView candidate : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (candidate.getText().toString().equals(activity.getString(textRes))) {
                view = candidate;
            }
        }
        // Climbs to the nearest clickable ancestor, because the label itself may not take clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest broadcast with the given action, failing with the action name if none was
     * sent.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        assertNotNull(action, found);
        return found;
    }

    /**
     * Runs every task queued on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
