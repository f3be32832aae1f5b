/*
 * Tests the home screen, MainActivity, against a local HTTP server that answers the update check.
 * Permissions are granted through Robolectric shadows: overlay drawing is allowed, and one
 * usage-stats record is added so usage access reads as granted. With both in place, each entry
 * starts its screen and an update dialog follows a single request to the server. Without them, the
 * permission dialog shows and stays up until a pause and resume after granting.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.PermitDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.UpdateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSetupActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.ui.IssuesActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanGuideActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageRecommendAppsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Home: an entry to each feature screen, the update check, and the permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Shared by every test in the class. The counter is static because the server handler runs
     * outside any test instance.
     */
    private static HttpServer server;
    private static final AtomicInteger updateRequests = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The update server on this machine, where the app's one setting points its requests. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Every request to the JSON path is counted and answered with versionCode 332. The update
        // test expects the app to treat this as newer and show the dialog.
        server = TestSupport.serve("/applock_update.json", exchange -> {
            updateRequests.incrementAndGet();
            TestSupport.reply(exchange, "{\"versionCode\": 332, \"verisonName\": \"3.3.2\"}".getBytes(StandardCharsets.UTF_8));
        });
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests have finished, freeing the server's port.
        TestSupport.stopServing(server);
    }

    @Test
    public void eachEntryOpensItsScreen() {
        grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i]. A
        // new entry needs adding to both arrays at the same index.
        int[] entries = {R.id.tv_app_lock, R.id.tv_theme, R.id.tv_intruder, R.id.tv_message, R.id.tv_notification_clean,
                R.id.tv_battery_saver, R.id.tv_memory_boost, R.id.ll_issues, R.id.tv_setting, R.id.tv_usage_guide, R.id.tv_help, R.id.tv_about};
        Class<?>[] screens = {AppListActivity.class, ThemeActivity.class, IntruderSetupActivity.class, MessageRecommendAppsActivity.class,
                NotificationCleanGuideActivity.class, BatterySaverScanActivity.class, MemoryCleanActivity.class, IssuesActivity.class,
                SettingActivity.class, UsageGuideActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each click is checked only
            // against the Intent it started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A second after opening, home asks the server and offers the newer version. */
    @Test
    public void homeChecksForUpdates() throws Exception {
        grantPermissions();
        // Reset because the static counter keeps requests made by other tests in the class.
        updateRequests.set(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls because the check happens off the main thread after a delay. Exactly one request
        // is expected per opening.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(1, updateRequests.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The permission dialog shows while a permission is missing and goes once all are granted. */
    @Test
    public void permissionDialogShowsUntilAllAreGranted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The permissionDialog field is held so the same dialog object can be checked again after
        // resume.
        PermitDialog dialog = controller.get().permissionDialog;
        assertTrue(dialog.isShowing());
        // canShowDialog reports false while the permission dialog is showing.
        assertFalse(controller.get().canShowDialog());

        grantPermissions();
        // The permissions are checked again on resume, so pausing and resuming is what dismisses
        // the dialog after granting.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().canShowDialog());
    }

    private void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // One usage record for another package, with timestamps 1000 to 2000, gives the
        // usage-stats query something to return.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes").setFirstTimeStamp(1000).setLastTimeStamp(2000).build());
    }
}
