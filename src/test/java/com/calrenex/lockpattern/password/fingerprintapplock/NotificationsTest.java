/*
 * Checks where the app's own notifications lead when tapped and how a pushed offer travels to the
 * home screen. The first test starts LockService, switches the paid flag through the
 * "intent_paid_for_ad" broadcast, and reads each posted notification's content intent through the
 * shadow NotificationManager. The second feeds pushes to PushCallback, checks the cached version
 * and the "intent_new_push" broadcast, and then builds MainActivity twice to see the push banner
 * appear once. waitFor runs the main looper while background tasks finish.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.Callable;

/** The app's notifications open their screens; a pushed offer reaches home. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All notification lookups by id go through this manager's shadow.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The service's own notification, the reminders a non-payer gets, the expired offers. */
    @Test
    public void eachNotificationOpensItsScreen() {
        // Runs one start command so the service goes into the foreground and registers for the
        // paid broadcast.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        try {
            // The foreground notification of the lock service opens the splash screen.
            assertEquals(SplashActivity.class.getName(), tap(shadowOf(service.get()).getLastForegroundNotification()).getComponent().getClassName());
            app.sendBroadcast(new Intent("intent_paid_for_ad").putExtra("paidForAd", true));
            ShadowLooper.idleMainLooper();
            // While the user counts as paid, the reminder with id 1500 is not posted.
            assertNull(shadowOf(notifications).getNotification(1500));
            app.sendBroadcast(new Intent("intent_paid_for_ad").putExtra("paidForAd", false));
            // Switching back to unpaid makes the service post the reminder that is tapped below.
            ShadowLooper.idleMainLooper();
        } finally {
            // Stopping with "stop_monitor" happens in finally, so a failed assertion does not
            // leave the service running into later tests.
            service.withIntent(new Intent("stop_monitor")).startCommand(0, 2);
        }
        assertEquals(BillingActivity.class.getName(), tap(1500).getComponent().getClassName());
        Intent saver = tap(1400);
        assertEquals(BatterySaverScanActivity.class.getName(), saver.getComponent().getClassName());
        // The battery saver notification marks its origin with the "source" extra "notification".
        assertEquals("notification", saver.getStringExtra("source"));
        NotificationHelper.showIntruderExpiredNotification();
        assertEquals("notifyIntruderExpired", tap(1200).getStringExtra("source"));
        NotificationHelper.showMessageExpiredNotification();
        Intent expired = tap(1600);
        assertEquals(BillingActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals("notifyMessageExpired", expired.getStringExtra("source"));
        // The expired-message notification opens billing with its own source and asks it to show
        // the quit dialog.
        assertTrue(expired.getBooleanExtra("showQuitDialog", false));
    }

    /** Only a push newer than the cached one is kept and sent on; home shows it once, its image opens the download. */
    @Test
    public void newerPushIsSentOnAndHomeShowsItOnce() throws Exception {
        PushInfo.cachePushInfo(push(2));
        PushCallback callback = new PushCallback(Robolectric.buildService(JobSchedulerService.class).create().get());
        // A push with the same version as the cached one, 2 against 2, is ignored, so no
        // "intent_new_push" broadcast is sent.
        callback.onSuccess(null, push(2));
        assertNull(sent());
        callback.onSuccess(null, push(3));
        assertEquals(3, ((PushInfo) sent().getParcelableExtra("PushInfo")).getVersion());
        // A push with version 3 is sent on with the broadcast and also replaces the cached push.
        assertEquals(3, PushInfo.getPushInfoFromCache().getVersion());

        ShadowSettings.setCanDrawOverlays(true);
        // Grants the overlay permission and records usage for the package named in the push's
        // download URL before home is built.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes").setFirstTimeStamp(1000).setLastTimeStamp(2000).build());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home adds the push banner asynchronously, so the test waits for the view to exist.
        waitFor(() -> home.findViewById(R.id.bkr_push) != null);
        home.findViewById(R.id.bkr_push).findViewById(R.id.imageView).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.example.notes", download.getDataString());
        // Tapping the image opens the market link from the push as an ACTION_VIEW intent and
        // removes the banner.
        assertNull(home.findViewById(R.id.bkr_push));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.pushInfo != null);
        // A second home screen loads the same push but shows no banner, so each push is shown only
        // once.
        assertNull(again.findViewById(R.id.bkr_push));
    }

    private static PushInfo push(int version) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; only version differs
        // between calls.
        return new Gson().fromJson("{version:" + version + ",width:300,height:200,downloadUrl:'market://details?id=com.example.notes'}", PushInfo.class);
    }

    private Intent sent() {
        Intent found = null;
        // Keeps the last "intent_new_push" broadcast, or null if none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            found = "intent_new_push".equals(intent.getAction()) ? intent : found;
        }
        return found;
    }

    private Intent tap(int id) {
        return tap(shadowOf(notifications).getNotification(id));
    }

    private static Intent tap(Notification notification) {
        assertNotNull(notification);
        // Asserts that the notification exists and returns the intent saved in its content
        // PendingIntent, which is what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Runs the main looper, without moving its clock, while the app's background tasks work. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 rounds of idling and then sleeping 10 ms, about two seconds in all. The
        // looper's clock is not advanced, so only work already due runs. The final assertion fails
        // if the condition never became true.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
