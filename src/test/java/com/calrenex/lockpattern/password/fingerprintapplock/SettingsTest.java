/*
 * Exercises the settings screen end to end. Each test opens it from home by clicking the settings
 * row, works a control, then checks both the value written to AppPrefs and the broadcast or
 * activity start that tells the rest of the app. Before each test, a hashed pattern is stored with
 * lock type 1 and the FingerprintHelper singleton is cleared, so it is rebuilt against this test's
 * shadowed FingerprintManager. Setup also waits until ThemeManager has loaded a current theme.
 * Dialogs are reached as ShadowDialog's latest dialog, and intents through the shadow
 * application's queues.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.ShortcutManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.LuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.GenericRom;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.XiaomiRom;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.AppInstallReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The settings screen, opened from home, and the lock-screen settings it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and replaced on each call. Tests pause and resume it to make the screen
     * re-read state.
     */
    private ActivityController<SettingActivity> settings;

    @Before
    public void patternIsSet() throws Exception {
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        // Type 1 is the pattern kind, matching the pattern radio in the passcode test.
        AppPrefs.setLockType(app, 1);
        ReflectionHelpers.setStaticField(FingerprintHelper.class, "instance", null);
        // waitFor fails the test if no theme has loaded within its step limit.
        TestSupport.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != null);
    }

    /** Opens settings from home as the user does. */
    private SettingActivity open() {
        // Going through home also covers the click that starts settings; the intent it started is
        // fed to the controller.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_setting).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return settings.get();
    }

    /**
     * Scans from the newest end, so it returns the latest broadcast with that action, or null if
     * none was sent. Older broadcasts stay in the list but cannot hide the newest.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /**
     * Consumes the next started activity and gives its class name, or its action for an implicit
     * intent such as the system password screen.
     */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void eachRelockModeAndDelayIsSavedAndBroadcast() {
        SettingActivity screen = open();
        // Screen on/off is mode 1 and default is mode 0, and each is also sent as the broadcast's
        // mode extra.
        screen.findViewById(R.id.rb_screen_on_off).performClick();
        assertEquals(1, AppPrefs.getLockMode(app));
        assertEquals(1, lastBroadcast("intent_switch_lock_mode").getIntExtra("intent_switch_lock_mode_key", -1));
        screen.findViewById(R.id.rb_default).performClick();
        assertEquals(0, AppPrefs.getLockMode(app));
        assertEquals(0, lastBroadcast("intent_switch_lock_mode").getIntExtra("intent_switch_lock_mode_key", -1));

        // Radios and delays pair by index: for example, the third radio, 5 min, must store and
        // send 300000 ms.
        int[] options = {R.id.rb_30_sec, R.id.rb_1_min, R.id.rb_5_min, R.id.rb_10_min, R.id.rb_30_min};
        long[] delays = {30000, 60000, 300000, 600000, 1800000};
        for (int i = 0; i < options.length; i++) {
            // The delay row opens a new dialog each round, so the latest dialog is the one just
            // shown.
            screen.findViewById(R.id.rb_delay).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(options[i]).performClick();
            // The dialog closes after a delay; 500 ms of looper time lets it go before the checks.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse(dialog.isShowing());
            // Choosing any delay also switches the mode to 2.
            assertEquals(2, AppPrefs.getLockMode(app));
            assertEquals(delays[i], AppPrefs.getLockDelay(app));
            Intent sent = lastBroadcast("intent_switch_lock_mode");
            assertEquals(2, sent.getIntExtra("intent_switch_lock_mode_key", -1));
            assertEquals(delays[i], sent.getLongExtra("intent_delay_lock_time_key", 0));
        }
    }

    /** With both secrets stored, the radios only switch the kind and its theme (setting a missing one: PasscodeChangeTest). */
    @Test
    public void passcodeKindSwitchesTheThemeWhenItsSecretExists() {
        // With a PIN hash stored next to the pattern from setup, switching kinds needs no setup
        // screen, so no activity is started.
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        SettingActivity screen = open();
        screen.findViewById(R.id.rb_pin).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, AppPrefs.getLockType(app));
        // PIN sends theme id 0 and pattern sends 2, each matching the kind just saved.
        assertEquals(0, lastBroadcast("intent_switch_theme").getIntExtra("CurrentThemeId", -1));
        screen.findViewById(R.id.rb_pattern).performClick();
        assertEquals(1, AppPrefs.getLockType(app));
        assertEquals(2, lastBroadcast("intent_switch_theme").getIntExtra("CurrentThemeId", -1));
        assertEquals(screen.getString(R.string.pattern_passcode), ((TextView) screen.findViewById(R.id.tv_mode_passcode)).getText().toString());
    }

    @Test
    public void switchesAreSavedAndBroadcast() {
        // Hardware and one enrolled fingerprint are set before open(), so the helper built then
        // sees them and the fingerprint row is visible.
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        SettingActivity screen = open();
        // Vibrate starts on, so one click turns it off. Stealth and random keyboard start off and
        // one click turns each on.
        screen.findViewById(R.id.sc_vibrate).performClick();
        assertFalse(AppPrefs.isVibrateEnabled(app));
        assertFalse(lastBroadcast("intent_vibrate_enabled").getBooleanExtra("VibrateEnabled", true));
        screen.findViewById(R.id.sc_hide_pattern).performClick();
        assertTrue(AppPrefs.isStealthMode(app));
        assertTrue(lastBroadcast("intent_In_Stealth_Mode").getBooleanExtra("InStealthMode", false));
        screen.findViewById(R.id.sc_random_key).performClick();
        assertTrue(AppPrefs.isRandomKeyboard(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sc_fingerprint).getVisibility());
        // Fingerprint unlock starts on here, so the click disables it; only the presence of its
        // broadcast is checked.
        screen.findViewById(R.id.sc_fingerprint).performClick();
        assertFalse(AppPrefs.isFingerprintEnabled(app));
        assertTrue(lastBroadcast("intent_fingerprint") != null);

        // Off, a newly installed app is not offered for locking; on, it is.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
        // The first click turns the new-app prompt off, so the receiver starts nothing. The second
        // click turns it back on, and the same intent then opens PackageAddedActivity.
        screen.findViewById(R.id.sc_app_added).performClick();
        new AppInstallReceiver().onReceive(app, added);
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.sc_app_added).performClick();
        new AppInstallReceiver().onReceive(app, added);
        assertEquals(PackageAddedActivity.class.getName(), started());
    }

    @Test
    public void luckyNumberIsSetButNeverEmpty() {
        // The dialog opened from here has no cancel button, and confirming with the field empty
        // keeps it open and leaves the stored number empty.
        open().findViewById(R.id.ll_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LuckyNumDialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_lucky_cancel).getVisibility());
        dialog.findViewById(R.id.bt_lucky_num).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", AppPrefs.getLuckyNum(app));
        ((EditText) dialog.findViewById(R.id.et_lucky_num_an)).setText("2718");
        // A non-empty value is stored exactly as typed and closes the dialog.
        dialog.findViewById(R.id.bt_lucky_num).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2718", AppPrefs.getLuckyNum(app));
    }

    /**
     * Clicks a button of the newest AlertDialog, for example BUTTON_POSITIVE, then runs the looper
     * so work posted by the click completes.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceAdminIsActivatedThroughTheSystemAndRemovedOnOk() {
        SettingActivity screen = open();
        // The alert icon shows while the app is not a device admin.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_alter).getVisibility());
        screen.findViewById(R.id.sc_device_admin).performClick();
        // In the prompt shown on this first click, the negative button leads to the system's
        // add-admin request.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent activate = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, activate.getAction());
        // The component is read back from the intent, so the shadow marks exactly that admin as
        // active.
        ComponentName admin = activate.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);

        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // Resume makes the screen re-check admin state, which hides the alert icon.
        settings.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_alter).getVisibility());
        screen.findViewById(R.id.sc_device_admin).performClick();
        // Once the app is active, the switch asks about removal, and the positive button removes
        // the admin.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(DeviceAdminHelper.isDeviceAdminActive(app));
    }

    @Test
    public void otherRowsOpenTheirScreens() {
        SettingActivity screen = open();
        // With the default handler the whitelist row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_whitelist).getVisibility());
        screen.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), started());
        screen.findViewById(R.id.tv_app_lock).performClick();
        assertEquals(AppListActivity.class.getName(), started());
        screen.findViewById(R.id.tv_shortcut).performClick();
        // The shortcut row pins a shortcut with id battery_saver, confirms with a toast, and sets
        // the flag in NotificationPrefs.
        assertEquals("create shortcut successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("battery_saver", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
        assertTrue(NotificationPrefs.isBatterySaverShortcutEnabled());

        // A ROM that needs the app locked in Recents shows the row.
        ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new XiaomiRom());
        // The finally block restores the generic handler even if an assertion fails, because the
        // static field would otherwise leak into other tests.
        try {
            screen = open();
            screen.findViewById(R.id.tv_add_whitelist).performClick();
            // The started activity is built from its intent, so the test drives its lifecycle by
            // hand.
            ActivityController<LockedInRecentsActivity> recents = Robolectric.buildActivity(LockedInRecentsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The user leaves for Recents; the screen sees it come to the front.
            recents.pause();
            // A MOVE_TO_FOREGROUND event for the system Recents activity, stamped now, is
            // recorded. 400 ms of looper time then lets the screen notice it and label its button
            // done.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                    .setPackage("com.android.systemui").setClass("com.android.systemui.recents.RecentsActivity")
                    .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            assertEquals(app.getString(R.string.done), ((TextView) recents.get().findViewById(R.id.tv_done)).getText().toString());
            // After resume, tapping done records the whitelist in AppPrefs.
            recents.resume().get().findViewById(R.id.tv_done).performClick();
            assertTrue(AppPrefs.isAppWhitelisted(app));
        } finally {
            ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new GenericRom());
        }
    }

    @Test
    public void lockScreenSwitchesAndTheSystemLockRow() {
        // A secure keyguard is set first so the system-lock row shows. The end of the test clears
        // it and checks that the row is hidden.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        SettingActivity screen = open();
        screen.findViewById(R.id.rl_lockScreen).performClick();
        LockScreenSettingActivity lockScreen = Robolectric.buildActivity(LockScreenSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View password = lockScreen.findViewById(R.id.sc_lock_screen_psw);
        // The password switch stays disabled until the lock screen switch is on.
        assertFalse(password.isEnabled());
        lockScreen.findViewById(R.id.sc_lock_screen).performClick();
        assertTrue(AppPrefs.isLockScreenEnabled(app));
        assertTrue(lastBroadcast("intent_lockscreen_enable").getBooleanExtra("LockScreenEnabled", false));
        password.performClick();
        assertTrue(AppPrefs.isLockScreenPasswordEnabled(app));
        lockScreen.findViewById(R.id.tv_turn_off_sys).performClick();
        // The system-lock row fires an implicit action, so started() returns the action string.
        assertEquals("android.app.action.SET_NEW_PASSWORD", started());

        // Resuming settings makes its lock screen flag read ON.
        settings.pause().resume();
        assertEquals("ON", ((TextView) screen.findViewById(R.id.tv_lockScreen_flag)).getText().toString());
        // Turning the lock screen off also clears the password option and broadcasts false.
        lockScreen.findViewById(R.id.sc_lock_screen).performClick();
        assertFalse(AppPrefs.isLockScreenPasswordEnabled(app));
        assertFalse(lastBroadcast("intent_lockscreen_enable").getBooleanExtra("LockScreenEnabled", true));

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        // A new activity is built, so it reads the now insecure keyguard when it is created.
        lockScreen = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        assertEquals(View.GONE, lockScreen.findViewById(R.id.tv_turn_off_sys).getVisibility());
    }
}
