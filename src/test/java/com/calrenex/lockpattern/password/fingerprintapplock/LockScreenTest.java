/*
 * Exercises the replacement lock screen as a window: LockService reacts to screen-off broadcasts,
 * binds LockScreenService, and adds a view whose three-page ViewPager holds the unlock page, the
 * clock and gauges, and the wallpaper grid. setUp fixes the inputs each gauge reads (RAM, storage
 * blocks, a sticky battery broadcast), so the shown figures are predictable. Tests then find the
 * attached window in the shadow window manager and act on its pages, popups and started
 * activities. Hiding the window is detected through detachment after the looper has run.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FakeFPLockScreenActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenService;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.preview.CustomWallpaperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockScreenClock;
import com.calrenex.lockpattern.password.fingerprintapplock.view.ShimmerTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** The replacement lock screen, from LockService's screen-off broadcast on. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Taken from RuntimeEnvironment in setUp rather than at field creation.
     */
    private Application app;
    /**
     * Kept so tearDown can send the stop command to the same service instance.
     */
    private ServiceController<LockService> lockService;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.setLockScreenEnabled(app, true);
        // Zero marks any earlier boost as expired, so the RAM gauge reads the live memory figures.
        LockApplication.lastBoostTime = 0;
        TestSupport.resetFingerprintHelper();
        // 1500 MB free of 4000 MB means 2500 MB used, which the gauge shows as 62 (62.5%
        // truncated).
        freeRam(1500);
        // Storage is 100 blocks with 25 free, so 75 blocks are used and the storage gauge reads
        // 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        // Sticky, so the window's battery receiver gets level 57 and the charging state as soon as
        // it registers.
        app.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_STATUS_CHARGING));
        IBinder binder = Robolectric.buildService(LockScreenService.class).create().get().onBind(null);
        // Hands the real service binder to any bindService call for LockScreenService, which
        // Robolectric would not otherwise connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockScreenService.class), binder);
        // Creating the service is what registers the screen-off receiver that screenOff() relies
        // on.
        lockService = Robolectric.buildService(LockService.class).create();
    }

    /** Its polling Timer would otherwise go on into the next tests. */
    @After
    public void tearDown() {
        // The start id of 2 is what this action is delivered with.
        lockService.withIntent(new Intent("stop_monitor")).startCommand(0, 2);
    }

    /** The screen goes off; returns the lock screen's window, or null when none is shown. */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Half a second lets the receiver build and add the window.
        idle(500);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Removed windows can stay in the shadow's view list, so only an attached root with
            // the ViewPager counts.
            if (view.findViewById(R.id.viewPaper) != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }

    /** 4000 MB of RAM, the given MB of it free. */
    private ShadowActivityManager freeRam(int mb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The long literal is needed: 4000 << 20 in int arithmetic would be 4,194,304,000, past
        // Integer.MAX_VALUE.
        memory.totalMem = 4000L << 20;
        // The cast comes before the shift for the same overflow reason when callers pass large
        // values.
        memory.availMem = (long) mb << 20;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(memory);
        // Returned so a test can later read which background package was killed.
        return am;
    }

    private static Intent battery(int level, int status) {
        // Only level and status are filled, which is all the gauge and charging icon read here.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Whether the window is on screen once the window manager has handled pending removals. */
    private static boolean shown(View root) {
        // Gives queued window removals 200 ms to run before attachment is checked.
        idle(200);
        return root.isAttachedToWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void swipeTo(View root, int page) {
        ((ViewPager) root.findViewById(R.id.viewPaper)).setCurrentItem(page);
        // Page changes have side effects, such as unlocking on the first page, that need the
        // looper to run.
        idle(500);
    }

    private Intent nextStarted(Class<? extends Activity> type) {
        // Consumes the next started intent, so each call checks a different start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void screenOffShowsTheMiddlePageWithClockGaugesAndChargingState() {
        View root = screenOff();
        // Index 1 is the middle of three pages: the unlock page on the left, the wallpaper grid on
        // the right.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewPaper)).getCurrentItem());
        LockScreenClock clock = root.findViewById(R.id.clockView);
        assertTrue(((TextView) clock.getChildAt(0)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("62", text(root, R.id.tv_percent));
        assertEquals("75", text(root, R.id.tv_percent2));
        assertEquals("57", text(root, R.id.tv_percent3));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_charging).getVisibility());
        assertEquals(app.getString(R.string.slide_to_unlock), text(root, R.id.shimmer_text_view));

        // A second sticky broadcast updates the existing window in place: 58 and the charging icon
        // hidden.
        app.sendStickyBroadcast(battery(58, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(100);
        assertEquals("58", text(root, R.id.tv_percent3));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_charging).getVisibility());
    }

    @Test
    public void aWrongPatternShowsTheGuideAndTheLuckyNumberOpensPatternSetup() {
        AppPrefs.setLockScreenPasswordEnabled(app, true);
        // Type 1 selects the pattern; type 0 selects the PIN pad, as the last test shows.
        AppPrefs.setLockType(app, 1);
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        AppPrefs.setLuckyNum(app, "2718");
        View root = screenOff();
        swipeTo(root, 0);
        // 0-1-2-4 differs from the stored 0-1-2-5, so the guide shows the wrong-pattern text.
        TestSupport.draw(root.findViewById(R.id.lockPatternView), 0, 1, 2, 4);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_guide).getVisibility());
        assertEquals(app.getString(R.string.wrong_pattern), text(root, R.id.tv_guide));
        root.findViewById(R.id.tv_forget_psw).performClick();
        EditText number = root.findViewById(R.id.et_lucky_num_an);
        number.setText("1111");
        root.findViewById(R.id.bt_lucky_num).performClick();
        // A wrong number only sets an error on the field; the window stays up.
        assertNotNull(number.getError());
        assertTrue(shown(root));

        number.setText("2718");
        root.findViewById(R.id.bt_lucky_num).performClick();
        assertFalse(shown(root));
        // The right number closes the window and opens password change in mode 1.
        assertEquals(1, nextStarted(ChangePasswordActivity.class).getIntExtra("intent_mode", -1));
    }

    @Test
    public void tappingTheRamGaugeBoostsAndTheNextLockScreenShowsTheStoredFigure() throws Exception {
        // Gives the boost scan a launcher app to stop.
        TestSupport.installLauncherApp("com.example.game", "Game");
        View root = screenOff();
        View ram = root.findViewById(R.id.waveView);
        // The first tap that finds the scanned app list boosts; the figures then hold for ten minutes.
        TestSupport.waitFor(() -> {
            ram.performClick();
            return !LockApplication.isBoostExpired();
        });
        // 4000 MB total minus 1500 MB free gives the stored 2500.
        assertEquals(2500, LockApplication.lastBoostUsedMemory);
        ShadowActivityManager am = freeRam(3000);
        // Free memory rises to 3000 MB, yet the boost still ends by killing the game's background
        // process.
        TestSupport.waitFor(() -> "com.example.game".equals(am.getBackgroundPackage()));

        swipeTo(root, 0);
        // Unlocking by swiping left closes this window; a new one still shows 62 because the boost
        // figures hold while unexpired.
        assertEquals("62", text(screenOff(), R.id.tv_percent));
    }

    @Test
    public void theSettingsSwitchTurnsTheLockScreenOff() {
        View root = screenOff();
        root.findViewById(R.id.iv_option).performClick();
        // The settings entry lives in the popup the option icon opens, not in the window itself.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_setting).performClick();
        View panel = root.findViewById(R.id.ll_setting);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.sc_enable).performClick();
        idle(100);
        assertFalse(AppPrefs.isLockScreenEnabled(app));
        swipeTo(root, 0);
        // With the preference off, a screen-off broadcast adds no window.
        assertNull(screenOff());

        LockScreenSettingActivity settings = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        settings.findViewById(R.id.sc_lock_screen).performClick();
        // The settings activity's switch turns the preference back on, so the next screen-off
        // shows a window again.
        assertNotNull(screenOff());
    }

    @Test
    public void aWallpaperCellIsSavedAndTheLastCellPicksACustomImageForTheBackground() throws Exception {
        View root = screenOff();
        swipeTo(root, 2);
        GridView grid = root.findViewById(R.id.gridView);
        // Cell 3 is stored as the wallpaper index and marked selected; choosing a built-in cell
        // keeps the window up.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        idle(200);
        assertEquals(3, AppPrefs.getWallpaperIndex(app));
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.iv_selected).getVisibility());
        assertTrue(shown(root));

        grid.performItemClick(grid.getChildAt(5), 5, 0);
        // Cell 5 hides the window and starts the custom picker, which asks the system for content.
        assertFalse(shown(root));
        CustomWallpaperActivity picker = Robolectric.buildActivity(CustomWallpaperActivity.class,
                nextStarted(CustomWallpaperActivity.class)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(image, app.getAssets().open("wallpapers/thumb/wallpaper_thumb_5.png"));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The picked image replaces the stored index of 3 with the value the custom pick writes,
        // and the picker finishes.
        assertEquals(50000, AppPrefs.getWallpaperIndex(app));
        assertTrue(picker.isFinishing());

        View next = screenOff();
        // The background is set asynchronously, so the test polls until a bitmap is in place; its
        // width comes from the registered asset image.
        TestSupport.waitFor(() -> next.getBackground() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) next.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void screenOnResumesTheWindowAndAFingerprintUnlocksIt() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Hardware plus an enrolled print make the window start the fingerprint activity.
        fingerprints.setDefaultFingerprints(1);
        View root = screenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(500);
        assertTrue(shown(root));
        // Screen-on keeps the window up and runs the shimmer, so its gradient has moved past zero.
        assertTrue(((ShimmerTextView) root.findViewById(R.id.shimmer_text_view)).getGradientX() > 0);

        Robolectric.buildActivity(FakeFPLockScreenActivity.class, nextStarted(FakeFPLockScreenActivity.class)).setup();
        fingerprints.authenticationSucceeds();
        // A successful authentication in that activity hides the window.
        assertFalse(shown(root));
    }

    /** A window initialised again after it was hidden is live again, so a fingerprint can unlock it. */
    @Test
    public void aWindowInitialisedAgainAfterItsUnlockIsLive() {
        LockScreenWindow window = new LockScreenWindow(app);
        window.hideLockScreen();
        window.init();
        // init must clear the destroyed state that hideLockScreen left.
        assertFalse(window.isDestroyed());
        window.destroy();
    }

    @Test
    public void theRemoveAdsIconOpensBilling() {
        View root = screenOff();
        root.findViewById(R.id.iv_remove_ad).performClick();
        nextStarted(BillingActivity.class);
        // Opening billing also hides the lock screen.
        assertFalse(shown(root));
    }

    @Test
    public void screenOffActivityIsDeclaredAndATapClosesIt() {
        Intent intent = new Intent(app, ScreenOffActivity.class);
        // Resolving the intent shows the activity is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ScreenOffActivity activity = Robolectric.buildActivity(ScreenOffActivity.class, intent).setup().get();
        assertSame(activity, ScreenOffActivity.instance);
        activity.findViewById(R.id.fl_root).performClick();
        assertTrue(activity.isFinishing());
        // The static instance is set on create and cleared once a tap finishes the activity.
        assertNull(ScreenOffActivity.instance);
    }

    /** Without a password the first page is empty and reaching it unlocks; with one it asks, and back leads there. */
    @Test
    public void thePasswordSettingDecidesWhatTheFirstPageDoes() {
        View root = screenOff();
        // Without a password the first page has no guide view at all.
        assertNull(root.findViewById(R.id.tv_guide));
        swipeTo(root, 0);
        assertFalse(shown(root));

        AppPrefs.setLockScreenPasswordEnabled(app, true);
        root = screenOff();
        // With a password the option icon is gone, and the remove-ads tap turns to the first page
        // while the window stays up.
        assertEquals(View.GONE, root.findViewById(R.id.iv_option).getVisibility());
        root.findViewById(R.id.iv_remove_ad).performClick();
        idle(500);
        assertEquals(0, ((ViewPager) root.findViewById(R.id.viewPaper)).getCurrentItem());
        assertTrue(shown(root));
    }

    /** The stored kind picks the PIN pad over the pattern; the right PIN unlocks. */
    @Test
    public void theStoredKindDecidesPinOrPattern() {
        AppPrefs.setLockScreenPasswordEnabled(app, true);
        AppPrefs.setLockType(app, 0);
        // Lock type 0 with a stored PIN hash hides the pattern and shows the PIN pad.
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        View root = screenOff();
        swipeTo(root, 0);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.lockPatternView).getVisibility());
        LockPinView pin = root.findViewById(R.id.lockPinView);
        assertEquals(View.VISIBLE, pin.getVisibility());
        TestSupport.type(pin, "1235");
        // 1235 leaves the window up with the wrong-PIN text; 1234 matches the stored hash and
        // unlocks.
        assertEquals(app.getString(R.string.wrong_pincode), text(root, R.id.tv_guide));
        assertTrue(shown(root));
        TestSupport.type(pin, "1234");
        assertFalse(shown(root));
    }
}
