/*
 * Settings screen for intruder capture. initViews loads the enabled flag and the attempt count
 * from AppPrefs into the switch and label, and IntruderEnableListener and AttemptsClickListener
 * write the user's changes back and broadcast them. canCaptureIntruder is a static check that can
 * be called without this screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.facebook.android.gms.ads.AdPolicy;

public class IntruderSettingsActivity extends BaseActivity {
    /**
     * Package-visible so IntruderEnableListener and AttemptsClickListener can update these views
     * directly.
     */
    SwitchCompat enableSwitch;
    TextView attemptsText;

    @Override
    protected void initViews() {
        super.initViews();

        getSupportActionBar().setTitle(R.string.setting);

        enableSwitch = findViewById(R.id.sc_enable);
        attemptsText = findViewById(R.id.tv_attempts_count);

        boolean enabled = AppPrefs.isIntruderEnabled(this);
        // The switch is set before its listener is attached, so loading the saved state neither
        // saves nor broadcasts it again.
        enableSwitch.setChecked(enabled);
        enableSwitch.setText(enabled ? R.string.on : R.string.off);

        enableSwitch.setOnCheckedChangeListener(new IntruderEnableListener(this));

        int attempts = AppPrefs.getIntruderAttempts(this);
        attemptsText.setText("" + attempts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPolicy.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_intruder_settings);
        initViews();
    }

    public void selectAttemptsCount(View v) {
        // AttemptsClickListener stores the picked index plus one, so these labels must stay "1" to
        // "5" in order for the stored count to match the label shown.
        final String[] attempts = {"1", "2", "3", "4", "5"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(attempts, new AttemptsClickListener(this, attempts));
        builder.create().show();
    }

    /**
     * True only when capture is switched on and the camera permission is granted; either condition
     * alone gives false.
     */
    public static boolean canCaptureIntruder(Context context) {
        return AppPrefs.isIntruderEnabled(context) &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
