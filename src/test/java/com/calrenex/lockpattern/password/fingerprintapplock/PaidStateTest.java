/*
 * Runs the app's three billing checks against purchases recorded in InAppBillingService and checks
 * what each one stores and broadcasts. run() starts a check the way the app does and idles the
 * main looper, so that the inventory callback and the "intent_paid_for_ad" broadcast are
 * delivered. LockService is created for every test so that it receives that broadcast and decides
 * whether to post the reminder with id 1500. tearDown clears the recorded purchases and stops the
 * service, so no paid state carries over between tests.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The three billing checks (BillingService, the periodic job, the reward-check alarm) over the
 * billing stand-in, and LockService taking their intent_paid_for_ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidStateTest {
    Application app;
    ServiceController<LockService> lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // LockService is only created, not started, before each test, so that it is listening when
        // a check broadcasts.
        lock = Robolectric.buildService(LockService.class).create();
    }

    @After
    public void tearDown() {
        InAppBillingService.clearPurchases();
        // Purchases are recorded statically, so they are cleared after each test along with
        // stopping the service.
        lock.withIntent(new Intent("stop_monitor")).startCommand(0, 2);
    }

    /** Each check finds the recorded subscription, stores it and tells LockService, which then posts no VIP reminder. */
    @Test
    public void eachCheckSeesARecordedPurchase() {
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10002");
        for (int check = 0; check < 3; check++) {
            // Each round resets the paid flag and the yearly product first, so that each check has
            // to write them again by itself.
            AppPrefs.setPaidForAd(app, false);
            AppPrefs.setYearlyProduct(app, "");
            run(check);
            assertTrue(AppPrefs.isPaidForAd(app));
            assertEquals("10002", LockApplication.multiProcessKv.getString("pre_sku_yearly", ""));
            // The default "x" proves that the monthly product is actually written, as an empty
            // string, rather than left unset.
            assertEquals("", LockApplication.multiProcessKv.getString("pre_sku_monthly", "x"));
            assertTrue(lastPaidBroadcast().getBooleanExtra("paidForAd", false));
        }
        // Because every check reported paid, LockService never posted the reminder.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1500));
    }

    /** With nothing recorded every check writes unpaid, LockService reminds of VIP, and the purchase screen stays. */
    @Test
    public void unpaidByDefaultEverywhere() {
        for (int check = 0; check < 3; check++) {
            // Clears earlier broadcasts so that each round reads only the one its own check sent.
            shadowOf(app).clearBroadcastIntents();
            run(check);
            assertFalse(lastPaidBroadcast().getBooleanExtra("paidForAd", true));
            assertFalse(AppPrefs.isPaidForAd(app) || AppPrefs.isVip(app) || AppPrefs.isVipActive());
        }
        // The unpaid broadcasts lead LockService to post the reminder with id 1500.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1500));
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertFalse(billing.isFinishing());
    }

    /** A recorded purchase opens the gate: the purchase screen closes at once; once it lapses the user is unpaid again, with the lapse kept. */
    @Test
    public void aRecordedPurchaseTurnsTheGateAndItsLapseTurnsItBack() {
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10001");
        run(0);
        assertTrue(AppPrefs.isVip(app));
        // Once the purchase makes the user VIP, the billing screen finishes as soon as it is set
        // up.
        assertTrue(Robolectric.buildActivity(BillingActivity.class).setup().get().isFinishing());

        InAppBillingService.clearPurchases();
        run(1);
        assertFalse(AppPrefs.isPaidForAd(app));
        // After the purchase is cleared, the job check turns the paid flag off while isVipActive
        // still reports true, and the billing screen stays open.
        assertTrue(AppPrefs.isVipActive());
        assertFalse(Robolectric.buildActivity(BillingActivity.class).setup().get().isFinishing());
    }

    /** When the store's inventory answer is a failure, the check writes and sends nothing, so the user stays unpaid. */
    @Test
    public void aFailedInventoryKeepsUnpaid() {
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10003");
        // Resets the last check time so the job runs its query, as run(1) does.
        AppPrefs.setLastCheckTime(app, 0);
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        job.onStartJob(null);
        // Hands the job's listener a failure result directly. The check then writes no paid state,
        // sends no broadcast, and leaves its billing client null.
        job.billingListener.onQueryInventoryFinished(new IabResult(6, "Error"), null);
        RewardCheckAlarmReceiver alarm = new RewardCheckAlarmReceiver();
        alarm.onReceive(app, new Intent());
        // The alarm receiver is given the same failure, and afterwards its billing helper is null
        // too.
        alarm.billingListener.onQueryInventoryFinished(new IabResult(6, "Error"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isPaidForAd(app));
        assertNull(lastPaidBroadcast());
        assertNull(job.billingClient);
        assertNull(alarm.billingHelper);
    }

    /** Runs check 0 (BillingService), 1 (the periodic job) or 2 (the reward-check alarm) as the app starts it. */
    private void run(int check) {
        if (check == 0) {
            Robolectric.buildService(BillingService.class).create().startCommand(0, 1);
        } else if (check == 1) {
            // The last check time is reset to 0 before the job starts, so it does not skip the
            // query.
            AppPrefs.setLastCheckTime(app, 0);
            Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        } else {
            new RewardCheckAlarmReceiver().onReceive(app, new Intent());
        }
        // Idles the main looper so that the check's callback and its broadcast have run before the
        // test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastPaidBroadcast() {
        Intent last = null;
        // Keeps the last "intent_paid_for_ad" broadcast, or null if no check sent one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            last = "intent_paid_for_ad".equals(intent.getAction()) ? intent : last;
        }
        return last;
    }
}
