/*
 * Drives the app-lock service end to end under Robolectric, with two installed packages and only
 * the chat package locked behind a stored pattern. Each test calls start() to let the app's
 * starter launch the service, then front() to push a foreground usage event that the service's
 * poll picks up. The tests then read the overlay from the shadow WindowManager and act on it
 * through draw(), type() or send(). The start and foreground queues are drained by the helpers, so
 * each helper only sees starts made after the last drain. tearDown clears the static purchase
 * record and stops a started service so nothing carries into the next test.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingAndRewardHelperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FakeFingerprintActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderAlertActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera.IntruderCameraView;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenService;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.AppInstallReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * LockService as the app starts it: its Timer polls the usage events of the shadow UsageStatsManager
 * (real time), its handler shows the overlay through the WindowManager (main looper, idled here).
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /**
     * PATTERN uses the draw() cell numbering (row*3+column), so "0125" is the top row left to
     * right and then down to the middle of the right column.
     */
    static final String CHAT = "com.example.chat", HOME = "com.example.home", PATTERN = "0125";
    Application app;
    ServiceController<LockService> controller;
    LockService service;
    /**
     * Timestamp of the last usage event added, kept strictly increasing across front() calls.
     */
    long lastEvent;
    /**
     * Counter that gives each default activity class in front() a new name, so the wait for the
     * poll always looks for a class the service has not yet reported.
     */
    int fronts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The process-wide fingerprint helper must see this test's FingerprintManager.
        TestSupport.resetFingerprintHelper();
        for (String pkg : new String[]{CHAT, HOME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // The label drops the 12-character "com.example." prefix, so "com.example.chat" is
            // shown as "chat", which overlayCoversALockedAppUntilTheRightPattern checks.
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        AppPrefs.saveLockedApps(app, new HashSet<>(Collections.singleton(CHAT)));
        // Only the hash of the pattern is stored, and the overlay checks drawn cells against it.
        AppPrefs.setPatternPassword(app, Crypto.hash(PATTERN));
    }

    @After
    public void tearDown() {
        // Purchases are held statically in InAppBillingService, so without this the purchase
        // recorded in the intruder test would reach later tests.
        InAppBillingService.clearPurchases();
        if (controller != null) {
            // A stop_monitor command (start id 2) is sent only when start() has built the service;
            // tests that never started it skip this.
            controller.withIntent(new Intent("stop_monitor")).startCommand(0, 2);
        }
    }

    /** Runs the app's first ten seconds: ServiceStarter starts LockService, created here as Android would. */
    void start() throws Exception {
        Intent started = null;
        // Runs 100 slices of 100 ms of main-looper time, ten seconds in all, with a short real
        // sleep so background threads can post in between.
        for (int step = 0; step < 100; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            // Drains every started service and keeps the last one aimed at LockService.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                started = LockService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
            }
            // The assertion fails if LockService is started in any slice before the last one, or
            // not at all by the 99th step, which pins its start to the ten-second mark.
            assertEquals(step == 99, started != null);
        }
        // Robolectric does not run a started service by itself, so it is created here from the
        // captured intent and given start id 1.
        controller = Robolectric.buildService(LockService.class, started).create().startCommand(0, 1);
        service = controller.get();
    }

    /** An activity of pkg comes to the front; waits until the service's poll has seen it. */
    void front(String pkg, String cls) throws Exception {
        cls = cls != null ? cls : pkg + ".Screen" + (++fronts);
        // Taking max(lastEvent + 1, now) keeps timestamps increasing even when two calls land in
        // the same millisecond, so the poll never sees an event as older than the last one.
        lastEvent = Math.max(lastEvent + 1, System.currentTimeMillis());
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(cls)
                .setTimeStamp(lastEvent).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Waits up to 150 × 20 ms = 3 s of real time for the Timer thread to report the class.
        // After a destroy it just times out, and the test then checks that no overlay was posted.
        for (int i = 0; i < 150 && !cls.equals(service.activityMonitor.getCurrentClassName()); i++) {
            Thread.sleep(20);
        }
        // The extra sleep and looper idle let the handler post that the poll triggers add or
        // remove the overlay view before the caller checks it.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    BackKeyRelativeLayout overlay() {
        // The overlay is the only BackKeyRelativeLayout the service adds to the window manager, so
        // null here means no lock screen is shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (v instanceof BackKeyRelativeLayout) {
                return (BackKeyRelativeLayout) v;
            }
        }
        return null;
    }

    /** Draws the cells (row*3+column) on the overlay's pattern view. */
    void draw(String cells) {
        LockPatternView view = overlay().findViewById(R.id.lockPatternView);
        // Each cell is a third of the view's width and height.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Touches the middle of cell c: column c % 3, row c / 3. For example, cell 5 is at x =
            // 2.5w and y = 1.5h. The first cell is a DOWN and the rest are MOVEs, all with the
            // same timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h, 0));
        }
        // The UP ends the gesture, which is when the pattern is checked; its position does not
        // matter.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    void type(String digits) {
        LockPinView pin = overlay().findViewById(R.id.lockPinView);
        for (char d : digits.toCharArray()) {
            // The keypad buttons are found by their Integer tag, so the char is turned into its
            // digit value before it is boxed.
            pin.findViewWithTag(d - '0').performClick();
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    void setMode(int mode, long delay) {
        // The mode goes with a delay extra; eachRelockMode passes 0 where the delay is not used.
        send(new Intent("intent_switch_lock_mode").putExtra("intent_switch_lock_mode_key", mode).putExtra("intent_delay_lock_time_key", delay));
    }

    Intent nextStarted(Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // A null type matches only implicit intents with no component, such as the home intent
            // sent on Back. Intents that don't match are drained and lost.
            if (type == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    int lockServiceStarts() {
        int starts = 0;
        // Draining also clears the queue, which is why
        // periodicJobRestartsTheServiceAndPostsWhatIsDue calls this once before it counts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            starts += LockService.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return starts;
    }

    View camera() {
        ViewGroup o = overlay();
        // Only direct children of the overlay are searched for the camera view.
        for (int i = 0; i < o.getChildCount(); i++) {
            if (o.getChildAt(i) instanceof IntruderCameraView) {
                return o.getChildAt(i);
            }
        }
        return null;
    }

    /** The periodic job, as the scheduler runs it. */
    void runJob() {
        // A new JobSchedulerService is built for each run and onStartJob is called with no
        // JobParameters. The 500 ms idle lets its posted work finish.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startsTenSecondsAfterTheAppInTheForegroundAndFromItsOtherStarters() throws Exception {
        start();
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        // Job 1 is not yet scheduled when the service has just started; it appears after another
        // 200 ms of looper time.
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(1));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());

        // Boot and package-added broadcasts each start LockService once more. start() already
        // drained the earlier start, so the count is exactly 2.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + HOME)));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, lockServiceStarts());
    }

    /** Once the service is destroyed its poll stops: a locked app coming to the front gets no overlay. */
    @Test
    public void destroyedServiceStopsPolling() throws Exception {
        start();
        controller.destroy();
        // front() waits its full 3 s here because a destroyed service never reports the class.
        front(CHAT, null);
        assertNull(overlay());
    }

    @Test
    public void overlayCoversALockedAppUntilTheRightPattern() throws Exception {
        shadowOf(app.getPackageManager()).setApplicationIcon(CHAT, new ColorDrawable(Color.RED));
        AppPrefs.setLuckyNum(app, "7");
        start();
        front(HOME, null);
        assertNull(overlay());
        front(CHAT, null);
        BackKeyRelativeLayout overlay = overlay();
        assertEquals("chat", ((TextView) overlay.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) overlay.findViewById(R.id.iv_app_icon_big)).getDrawable()).getColor());
        // No fingerprint hardware: its icon stays hidden.
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.iv_fingerprint).getVisibility());
        // The forgot-password link stays hidden until a wrong attempt.
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.tv_forget_psw).getVisibility());
        // "0126" differs from PATTERN only in its last cell, so it is a wrong attempt.
        draw("0126");
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tv_forget_psw).getVisibility());
        assertNotNull(overlay());
        // Back goes to the launcher and leaves the app locked.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Back starts the implicit home intent.
        assertTrue(nextStarted(null).hasCategory(Intent.CATEGORY_HOME));
        assertNotNull(overlay());
        draw(PATTERN);
        assertNull(overlay());
        // Leaving a locked app hides its overlay.
        front(HOME, null);
        // Leaving and coming back locks the app again after a correct unlock.
        front(CHAT, null);
        assertNotNull(overlay());
        front(HOME, null);
        assertNull(overlay());
    }

    @Test
    public void eachRelockMode() throws Exception {
        start();
        front(CHAT, null);
        draw(PATTERN);
        front(HOME, null);
        front(CHAT, null);
        assertNotNull("mode 0 locks at every entry", overlay());

        // The mode broadcast is sent while the overlay from the previous entry is still up, so the
        // next draw unlocks it.
        setMode(1, 0);
        draw(PATTERN);
        front(HOME, null);
        front(CHAT, null);
        assertNull("mode 1 keeps an unlocked app open", overlay());
        // A screen-off and screen-on cycle ends the mode-1 unlock.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        front(CHAT, null);
        assertNotNull("until the screen goes off", overlay());

        setMode(2, 3000);
        draw(PATTERN);
        long unlocked = System.currentTimeMillis();
        front(HOME, null);
        front(CHAT, null);
        // This guards the mode-2 check: if the two front() calls had used up the 3000 ms delay,
        // the null overlay below would prove nothing.
        assertTrue(System.currentTimeMillis() - unlocked < 3000);
        assertNull("mode 2 keeps it open for the delay", overlay());
        // Sleeps until 3100 ms after the unlock, just past the delay.
        Thread.sleep(Math.max(0, unlocked + 3100 - System.currentTimeMillis()));
        front(HOME, null);
        front(CHAT, null);
        assertNotNull("and relocks after it", overlay());
    }

    @Test
    public void ownHelperActivitiesAreNeverTakenForALeave() throws Exception {
        start();
        front(CHAT, null);
        for (Class<?> own : new Class<?>[]{FakeFingerprintActivity.class, IntruderAlertActivity.class, BillingAndRewardHelperActivity.class}) {
            // The app's own helper activities come to the front over the locked app, and the
            // overlay must survive each one.
            front(app.getPackageName(), own.getName());
            assertNotNull(own.getSimpleName(), overlay());
        }
        // MainActivity, unlike the helpers, counts as leaving the locked app.
        front(app.getPackageName(), MainActivity.class.getName());
        assertNull(overlay());
    }

    @Test
    public void intruderThresholdStaysWhileTheFailureCountRestartsAtEachLock() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppPrefs.setIntruderEnabled(app, true);
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10002");
        start();
        front(CHAT, null);
        // The job's billing check finds the purchase: its intent_paid_for_ad reaches the overlay already built.
        runJob();
        // Sets the intruder threshold to 3 failed attempts.
        send(new Intent("intent_intruder_attempt").putExtra("IntruderAttempts", 3));
        draw("0126");
        draw("0126");
        // Two failures, then a leave and a new lock.
        front(HOME, null);
        front(CHAT, null);
        draw("0126");
        draw("0126");
        // Two failures in the new lock are below the threshold even though four were made in
        // total, so the count restarted.
        assertNull(camera());
        draw("0126");
        // The third failure within one lock adds the camera view to the overlay.
        assertNotNull(camera());
    }

    @Test
    public void periodicJobRestartsTheServiceAndPostsWhatIsDue() throws Exception {
        start();
        lockServiceStarts();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 90;
        memory.totalMem = 100;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Moves the last check back a day so the job treats a check as due.
        LockApplication.lastCheckTime -= TimeUnit.DAYS.toMillis(1);
        runJob();
        assertEquals(1, lockServiceStarts());
        // The job stores its check time.
        assertTrue(AppPrefs.getLastCheckTime(app) > 0);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(1100));
        assertNotNull(shadowOf(notifications).getNotification(1400));
    }

    @Test
    public void pinThemeOverlayAndTheLuckyNumberPath() throws Exception {
        AppPrefs.setPinPassword(app, Crypto.hash("2468"));
        AppPrefs.setLuckyNum(app, "77");
        start();
        // Switching to a PIN theme rebuilds the overlay through intent_switch_theme.
        ThemeManager.getInstance().applyTheme(ThemeManager.getInstance().createDefaultPinTheme(), false);
        front(CHAT, null);
        assertNull(overlay().findViewById(R.id.lockPatternView));
        // A wrong PIN shows the forgot-password link that is clicked next.
        type("1357");
        overlay().findViewById(R.id.tv_forget_psw).performClick();
        EditText answer = overlay().findViewById(R.id.et_lucky_num_an);
        // Both an empty answer and a wrong one set the error and start nothing.
        for (String wrong : new String[]{"", "76"}) {
            answer.setText(wrong);
            overlay().findViewById(R.id.bt_lucky_num).performClick();
            assertEquals(app.getString(R.string.error_lucky_num), answer.getError().toString());
            assertNull(nextStarted(ChangePasswordActivity.class));
        }
        answer.setText("77");
        overlay().findViewById(R.id.bt_lucky_num).performClick();
        // The right lucky number starts ChangePasswordActivity with intent_mode 0.
        assertEquals(0, nextStarted(ChangePasswordActivity.class).getIntExtra("intent_mode", -1));
        // Cancelling returns to the PIN pad, where the right PIN then unlocks.
        overlay().findViewById(R.id.bt_lucky_cancel).performClick();
        type("2468");
        assertNull(overlay());
    }

    @Test
    public void enrolledFingerUnlocksOnceTheSettingIsOn() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        AppPrefs.setFingerprintEnabled(app, false);
        start();
        front(CHAT, null);
        // With hardware and an enrolled finger but the setting off, the icon stays hidden.
        assertEquals(View.INVISIBLE, overlay().findViewById(R.id.iv_fingerprint).getVisibility());
        AppPrefs.setFingerprintEnabled(app, true);
        // The pref alone is not enough; the broadcast tells the service, and the icon shows only
        // on the next lock.
        send(new Intent("intent_fingerprint"));
        front(HOME, null);
        front(CHAT, null);
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.iv_fingerprint).getVisibility());
        // The overlay starts FakeFingerprintActivity, which is built here from the intent it was
        // given.
        Robolectric.buildActivity(FakeFingerprintActivity.class, nextStarted(FakeFingerprintActivity.class)).setup();
        // FakeFingerprintActivity is one of the app's own helpers, so bringing it to the front
        // keeps the lock.
        front(app.getPackageName(), FakeFingerprintActivity.class.getName());
        // A failed scan leaves the overlay, and only a successful one removes it.
        fingerprints.authenticationFails();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(overlay());
        fingerprints.authenticationSucceeds();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(overlay());
    }

    @Test
    public void screenOffHidesTheOverlayAndScreenOnResumesPolling() throws Exception {
        start();
        front(CHAT, null);
        send(new Intent("intent_lockscreen_enable").putExtra("LockScreenEnabled", true));
        // The broadcast also stores the lock-screen setting.
        assertTrue(AppPrefs.isLockScreenEnabled(app));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(overlay());
        // With the lock screen enabled, screen-off starts LockScreenService.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        send(new Intent(Intent.ACTION_SCREEN_ON));
        front(CHAT, null);
        assertNotNull(overlay());
    }

    @Test
    public void lockedSetPushAndNewThemesFollowTheirBroadcasts() throws Exception {
        start();
        // The sync replaces the service's locked set with HOME only, so CHAT is now open.
        send(new Intent("intent_sync_locked_apps").putExtra("intent_sync_locked_apps_key", new HashSet<>(Collections.singleton(HOME))));
        front(CHAT, null);
        assertNull(overlay());
        // The cached push info feeds the push view built into the overlay after intent_new_push.
        PushInfo.cachePushInfo(new Gson().fromJson("{version:2,width:100,height:100}", PushInfo.class));
        send(new Intent("intent_new_push"));
        front(HOME, null);
        assertNotNull(overlay().findViewById(R.id.bkr_push));
        send(new Intent("intent_new_theme_action"));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1100));
    }
}
