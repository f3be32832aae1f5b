/*
 * Settings screen that loads stored preferences into radio buttons and switches, then writes each
 * user change back through AppPrefs and, for several options, sends a broadcast so other
 * components can react. onCreate sets the layout before initViews fills each control from AppPrefs
 * and attaches listeners. onResume re-reads the lock type, device admin state, lock screen flag
 * and lucky number, so changes made in other screens show on return. Radio clicks go to onClick
 * and switch toggles to onCheckedChanged, while several rows use separate listener classes that
 * are given this activity. Choosing a passcode type that has no stored password first applies a
 * default theme and opens ChangePasswordActivity through openChangePassword.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.DelaySelectDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.LuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.view.TargetOverlayView;
import com.facebook.android.gms.ads.m;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat appAddedSwitch;
    private AppCompatRadioButton defaultRadio;
    private AppCompatRadioButton screenOnOffRadio;
    private AppCompatRadioButton delayRadio;
    private AppCompatRadioButton pinRadio;
    private AppCompatRadioButton patternRadio;
    private SwitchCompat randomKeySwitch;
    private SwitchCompat hidePatternSwitch;
    private SwitchCompat vibrateSwitch;
    /**
     * Not private, unlike the other views; its checked state is set from DeviceAdminHelper in both
     * initViews and onResume.
     */
    SwitchCompat deviceAdminSwitch;
    private TextView passcodeModeText;
    private View alertIcon;
    private TextView lockScreenFlagText;
    private View dotView;
    private View whitelistView;
    private SwitchCompat fingerprintSwitch;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.setting);
        defaultRadio = findViewById(R.id.rb_default);
        screenOnOffRadio = findViewById(R.id.rb_screen_on_off);
        delayRadio = findViewById(R.id.rb_delay);
        // Stored lock mode 0 checks the default radio, 1 the screen on/off radio and 2 the delay
        // radio; any other value leaves all three unchecked.
        int mode = AppPrefs.getLockMode(this);
        switch (mode) {
            case 0:
                defaultRadio.setChecked(true);
                break;
            case 1:
                screenOnOffRadio.setChecked(true);
                break;
            case 2:
                delayRadio.setChecked(true);
                break;
        }
        // These radios use click listeners, not checked-change listeners, so the setChecked calls
        // above and in onResume never reach onClick.
        defaultRadio.setOnClickListener(this);
        screenOnOffRadio.setOnClickListener(this);
        delayRadio.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {}
        vibrateSwitch = findViewById(R.id.sc_vibrate);
        // The stored value is applied before the listener is attached, so filling in the initial
        // state does not write it back or send a broadcast.
        vibrateSwitch.setChecked(AppPrefs.isVibrateEnabled(this));
        vibrateSwitch.setOnCheckedChangeListener(this);
        appAddedSwitch = findViewById(R.id.sc_app_added);
        appAddedSwitch.setChecked(AppPrefs.isAppAddedEnabled(this));
        appAddedSwitch.setOnCheckedChangeListener(this);
        alertIcon = findViewById(R.id.iv_alter);
        deviceAdminSwitch = findViewById(R.id.sc_device_admin);
        boolean isActive = DeviceAdminHelper.isDeviceAdminActive(this);
        deviceAdminSwitch.setChecked(isActive);
        alertIcon.setVisibility(isActive ? View.GONE : View.VISIBLE);
        // A click listener is used here, so the setChecked call in onResume that refreshes this
        // switch does not run the toggle handler.
        deviceAdminSwitch.setOnClickListener(new AdminToggleClickListener(this));
        hidePatternSwitch = findViewById(R.id.sc_hide_pattern);
        hidePatternSwitch.setChecked(AppPrefs.isStealthMode(this));
        hidePatternSwitch.setOnCheckedChangeListener(this);
        randomKeySwitch = findViewById(R.id.sc_random_key);
        randomKeySwitch.setChecked(AppPrefs.isRandomKeyboard(this));
        randomKeySwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_lockScreen).setOnClickListener(this);
        lockScreenFlagText = findViewById(R.id.tv_lockScreen_flag);
        passcodeModeText = findViewById(R.id.tv_mode_passcode);
        passcodeModeText.setOnClickListener(new LockModeClickListener(this));
        fingerprintSwitch = findViewById(R.id.sc_fingerprint);
        // The switch is made visible and wired only when fingerprint hardware is reported
        // available; otherwise it keeps its layout visibility and gets no listener.
        if (FingerprintHelper.getInstance(this).isFingerprintAvailable()) {
            fingerprintSwitch.setVisibility(View.VISIBLE);
            fingerprintSwitch.setChecked(AppPrefs.isFingerprintEnabled(this));
            fingerprintSwitch.setOnCheckedChangeListener(this);
        }
        pinRadio = findViewById(R.id.rb_pin);
        patternRadio = findViewById(R.id.rb_pattern);
        // Lock type 0 checks the PIN radio and 1 checks the pattern radio; other values check
        // neither.
        int passCodeMode = AppPrefs.getLockType(this);
        switch (passCodeMode) {
            case 0:
                pinRadio.setChecked(true);
                break;
            case 1:
                patternRadio.setChecked(true);
                break;
        }
        pinRadio.setOnClickListener(this);
        patternRadio.setOnClickListener(this);
        findViewById(R.id.ll_num).setOnClickListener(this);
        TextView luckyNumText = findViewById(R.id.tv_lucky_num);
        dotView = findViewById(R.id.dot_view);
        // An empty lucky number shows the "set" label and a visible dot. onResume later refreshes
        // the dot but not this label.
        boolean isNumEmpty = TextUtils.isEmpty(AppPrefs.getLuckyNum(this));
        luckyNumText.setText(isNumEmpty ? R.string.set_lucky_num : R.string.change_lucky_num);
        dotView.setVisibility(isNumEmpty ? View.VISIBLE : View.INVISIBLE);
        // Launching with the extra AlertUninstallProtection set to true highlights the device
        // admin row on open.
        if (getIntent() != null && getIntent().getBooleanExtra("AlertUninstallProtection", false)) {
            showDeviceAdminOverlay();
        }
        whitelistView = findViewById(R.id.tv_add_whitelist);
        whitelistView.setOnClickListener(this);
        // The whitelist row is hidden when RomManager reports no auto-start support.
        if (!RomManager.isAutoStartSupported()) {
            whitelistView.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_shortcut).setOnClickListener(this);
        findViewById(R.id.tv_app_lock).setOnClickListener(new AppLockClickListener(this));
        findViewById(R.id.tv_about).setOnClickListener(new AboutClickListener(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch persists the new value. The vibrate and stealth broadcasts carry it as an
        // extra, while the fingerprint broadcast carries no extra, so only the stored preference
        // holds the new value.
        if (buttonView.getId() == R.id.sc_app_added) {
            AppPrefs.setAppAddedEnabled(this, isChecked);
        } else if (buttonView.getId() == R.id.sc_vibrate) {
            AppPrefs.setVibrateEnabled(this, isChecked);
            Intent intent = new Intent("intent_vibrate_enabled");
            intent.putExtra("VibrateEnabled", isChecked);
            this.sendBroadcast(intent);
        } else if (buttonView.getId() == R.id.sc_hide_pattern) {
            AppPrefs.setStealthMode(this, isChecked);
            Intent intent = new Intent("intent_In_Stealth_Mode");
            intent.putExtra("InStealthMode", isChecked);
            this.sendBroadcast(intent);
        } else if (buttonView.getId() == R.id.sc_random_key) {
            AppPrefs.setRandomKeyboard(this, isChecked);
        } else if (buttonView.getId() == R.id.sc_fingerprint) {
            AppPrefs.setFingerprintEnabled(this, isChecked);
            Intent intent = new Intent("intent_fingerprint");
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Each mode radio acts only when it is checked after the click. The default and screen
        // on/off radios save and broadcast at once, with the mode number as the key extra.
        if (v instanceof AppCompatRadioButton) {
            boolean isChecked = ((AppCompatRadioButton) v).isChecked();
            Intent intent = new Intent("intent_switch_lock_mode");
            Map<String, Object> valueMap = new HashMap<>();
            switch (v.getId()) {
                case R.id.rb_default:
                    if (isChecked) {
                        AppPrefs.setLockMode(this, 0);
                        intent.putExtra("intent_switch_lock_mode_key", 0);
                        sendBroadcast(intent);
                        valueMap.put("LockOptions", "EveryTime");
                    }
                    break;
                case R.id.rb_screen_on_off:
                    if (isChecked) {
                        AppPrefs.setLockMode(this, 1);
                        intent.putExtra("intent_switch_lock_mode_key", 1);
                        sendBroadcast(intent);
                        valueMap.put("LockOptions", "AfterScreen");
                    }
                    break;
                case R.id.rb_delay:
                    if (isChecked) {
                        // The delay mode is not saved here. The prepared intent is handed to the
                        // dismiss listener together with the dialog, so saving and broadcasting
                        // wait until the dialog closes.
                        DelaySelectDialog dialog = new DelaySelectDialog(this);
                        dialog.show();
                        dialog.setOnDismissListener(new DismissLockModeListener(this, intent, dialog));
                        valueMap.put("LockOptions", "DelayToLock");
                    }
                    break;
            }
        }
        // A second pass over the same view handles the passcode type radios; a radio id matches a
        // case in only one of the two switches.
        if (v instanceof AppCompatRadioButton) {
            boolean isChecked = ((AppCompatRadioButton) v).isChecked();
            switch (v.getId()) {
                case R.id.rb_pin:
                    if (isChecked) {
                        // With no PIN stored, the current theme id is kept, the default PIN theme
                        // is applied and the password screen opens in setup mode with restore set.
                        // The lock type is not saved in this branch, so onResume re-checks
                        // whichever radio matches the stored type when the user returns.
                        boolean isEmpty = TextUtils.isEmpty(AppPrefs.getPinPassword(this));
                        if (isEmpty) {
                            int preThemeId = ThemeManager.getInstance().getCurrentTheme().getId();
                            ThemeManager.getInstance().applyTheme(ThemeManager.getInstance().createDefaultPinTheme(), false);
                            openChangePassword(0, isEmpty, true, preThemeId);
                        } else {
                            // The mode is saved before broadcastCurrentTheme is called, in this branch and
                            // the pattern branch alike.
                            AppPrefs.setLockType(getApplicationContext(), 0);
                            ThemeManager.getInstance().broadcastCurrentTheme();
                            passcodeModeText.setText(R.string.pin_passcode);
                        }
                    }
                    break;
                case R.id.rb_pattern:
                    if (isChecked) {
                        // Mirrors the PIN branch with type 1: either the default pattern theme and
                        // setup screen, or an immediate save and broadcast when a pattern already
                        // exists.
                        boolean isEmpty = TextUtils.isEmpty(AppPrefs.getPatternPassword(this));
                        if (isEmpty) {
                            int preThemeId = ThemeManager.getInstance().getCurrentTheme().getId();
                            ThemeManager.getInstance().applyTheme(ThemeManager.getInstance().createDefaultPatternTheme(), false);
                            openChangePassword(1, isEmpty, true, preThemeId);
                        } else {
                            passcodeModeText.setText(R.string.pattern_passcode);
                            AppPrefs.setLockType(getApplicationContext(), 1);
                            ThemeManager.getInstance().broadcastCurrentTheme();
                        }
                    }
                    break;
            }
        }

        // Rows that are not radio buttons are dispatched by id; a radio click falls through all of
        // these tests.
        if (v.getId() == R.id.rl_lockScreen) {
            Intent intent = new Intent(this, LockScreenSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_num) {
            LuckyNumDialog dialog = new LuckyNumDialog(this);
            dialog.show();
        } else if (v.getId() == R.id.tv_add_whitelist) {
            Intent intent = new Intent(this, LockedInRecentsActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (v.getId() == R.id.tv_shortcut) {
            ToastHelper.showToast(this, "create shortcut successfully");
            BatterySaverScanActivity.addShortcut(this);
            NotificationPrefs.enableBatterySaverShortcut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        // The layout must be set before initViews, because initViews looks up every control by id.
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "onResume ");
        // The passcode label is set only here, not in initViews, so it always reflects the stored
        // type, including after returning from the password screen.
        int passCodeMode = AppPrefs.getLockType(this);
        switch (passCodeMode) {
            case 0:
                pinRadio.setChecked(true);
                passcodeModeText.setText(R.string.pin_passcode);
                break;
            case 1:
                patternRadio.setChecked(true);
                passcodeModeText.setText(R.string.pattern_passcode);
                break;
        }
        boolean isActive = DeviceAdminHelper.isDeviceAdminActive(this);
        // Device admin can be granted or removed outside this screen, so the switch and the alert
        // icon are re-synced on every resume.
        deviceAdminSwitch.setChecked(isActive);
        alertIcon.setVisibility(isActive ? View.GONE : View.VISIBLE);
        // The lock screen row shows ON in the accent color or OFF in the secondary text color,
        // read fresh each time.
        if (AppPrefs.isLockScreenEnabled(this)) {
            lockScreenFlagText.setText("ON");
            lockScreenFlagText.setTextColor(getResources().getColor(R.color.accent));
        } else {
            lockScreenFlagText.setText("OFF");
            lockScreenFlagText.setTextColor(getResources().getColor(R.color.secondary_text));
        }
        boolean isEmpty = TextUtils.isEmpty(AppPrefs.getLuckyNum(this));
        dotView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * mode is the lock type (0 PIN, 1 pattern); isSetUp marks a first-time password; isRestore
     * together with preThemeId tells the password screen which theme was active before the default
     * one was applied.
     */
    final void openChangePassword(int mode, boolean isSetUp, boolean isRestore, int preThemeId) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("intent_mode", mode);
        intent.putExtra("intent_setUp", isSetUp);
        intent.putExtra("intent_pre_theme_id", preThemeId);
        intent.putExtra("intent_restore_theme", isRestore);
        startActivity(intent);
    }

    // Highlights the device admin row with an overlay attached to the decor view
    private void showDeviceAdminOverlay() {
        final TargetOverlayView overlay = new TargetOverlayView(this);
        overlay.setTargetView(findViewById(R.id.rl_device_admin));

        FrameLayout decorFrame;
        View decorView = getWindow().getDecorView();
        // If the decor view is not already a FrameLayout, a new FrameLayout takes its place in the
        // parent at the same index and with the same layout params, and the decor view is then put
        // inside it, filling it.
        if (decorView instanceof FrameLayout) {
            decorFrame = (FrameLayout) decorView;
        } else {
            decorFrame = new FrameLayout(this);

            ViewGroup contentParent = (ViewGroup) decorView.getParent();
            int index = contentParent.indexOfChild(decorView);
            contentParent.removeView(decorView);
            // indexOfChild returns -1 when the view was not found; in that case the frame is
            // appended without a position.
            if (index >= 0) {
                contentParent.addView(decorFrame, index, decorView.getLayoutParams());
            } else {
                contentParent.addView(decorFrame, decorView.getLayoutParams());
            }

            decorFrame.addView(decorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Posting defers the runnable until the frame's message queue handles it, after initViews
        // has returned. The frame and overlay are passed to both the runnable and the touch
        // listener, which work on the same pair.
        decorFrame.post(new AddOverlayViewRunnable(this, decorFrame, overlay));
        overlay.setOnTouchListener(new OverlayTouchListener(this, decorFrame, overlay));
    }
}
