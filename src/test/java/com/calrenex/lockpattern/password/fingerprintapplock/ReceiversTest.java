/*
 * Checks three ways the lock service is started from outside an activity: the phone-state
 * broadcast, the crash handler's recovery path, and the periodic sync alarm. Each test triggers
 * its event, runs the main looper, then reads the queue of started services and checks component,
 * action and extras. A loopback HTTP server lives for the whole class. It answers every request
 * with 404 and counts fetches of the ad config file, so the sync test can see a request go out
 * without a network.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.recover.RecoveryService;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The call state, a crash and the sync alarm, each reaching the lock service. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Static because the server runs from the before-class hook to the after-class hook. The
     * counter is atomic because the server's handler thread increments it while the test thread
     * reads it.
     */
    private static HttpServer server;
    private static final AtomicInteger configRequests = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ad config server on this machine; it has no config, so the app keeps its own. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.serve("/", exchange -> {
            // Only this one file is counted; every other path still gets the 404.
            if (exchange.getRequestURI().getPath().endsWith("ad_applock_config_213.json")) {
                configRequests.incrementAndGet();
            }
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServing(server);
    }

    /** A change of the call state goes to the lock service with the state; an outgoing call only logs. */
    @Test
    public void callStateIsForwarded() {
        // The receiver reads the state from the shadowed TelephonyManager; the broadcast below
        // carries no state extra.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        assertEquals("phone_state_change", start.getAction());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, start.getIntExtra("state", -1));
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        ShadowLooper.idleMainLooper();
        // Null means the outgoing-call broadcast started no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A failed foreground start kills the process; the recovery service then restarts the lock service. */
    @Test
    public void crashRecoveryRestartsTheLockService() {
        // Calls the installed default handler directly, passing the exact message of a failed
        // foreground start, which is the case this test covers.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("Context.startForegroundService() did not then call Service.startForeground()"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent recovery = shadowOf(app).getNextStartedService();
        assertEquals(RecoveryService.class.getName(), recovery.getComponent().getClassName());
        // create() alone runs onCreate. That goes to the foreground with notification id 1003,
        // stops itself, and starts the lock service with the RecoveryService extra set to true.
        ServiceController<RecoveryService> service = Robolectric.buildService(RecoveryService.class, recovery).create();
        assertEquals(1003, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("RecoveryService", false));
    }

    /** Each alarm starts the lock service; the ad config and themes sync every eight hours, billing every hour. */
    @Test
    public void syncAlarmSyncsEveryEightHours() throws Exception {
        // The billing throttle is static and survives between tests, so it is zeroed to make the
        // first alarm start billing.
        ReflectionHelpers.setStaticField(SyncAlarmReceiver.class, "lastBillingStartTime", 0L);
        int before = configRequests.get();
        new SyncAlarmReceiver().onReceive(app, new Intent());
        // started() drains the queue, so each later list holds only what that one alarm started.
        assertEquals("[LockService, BillingService]", started().toString());
        // The config fetch runs off the main thread, so the test polls until the server has
        // counted exactly one more request.
        TestSupport.waitFor(() -> configRequests.get() == before + 1);
        long synced = AppPrefs.getLastSyncTime(app);
        assertTrue(synced > 0);

        new SyncAlarmReceiver().onReceive(app, new Intent());
        assertEquals("[LockService]", started().toString());
        // A second alarm within eight hours leaves the stored sync time as it was, and billing,
        // started less than an hour ago, is not started again.
        assertEquals(synced, AppPrefs.getLastSyncTime(app));
        // Moving the stored time back 8 hours and 1 second puts it past the interval, so the next
        // alarm syncs again and stores a time no earlier than before.
        AppPrefs.setLastSyncTime(app, synced - TimeUnit.HOURS.toMillis(8) - 1000);
        new SyncAlarmReceiver().onReceive(app, new Intent());
        assertTrue(AppPrefs.getLastSyncTime(app) >= synced);
    }

    /**
     * Drains every started service and keeps only the part after the last dot of each class name.
     * For example, a name ending in .billing.BillingService gives BillingService, whether the
     * short name is dotted or fully qualified.
     */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }
}
