package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.facebook.android.gms.ads.m;

/**
 * Battery saver entry: spins the scan icon while ScanTask looks for apps to stop, then hands over
 * to the saving or the result screen.
 */
public class BatterySaverScanActivity extends BaseActivity {
    Animator scanAnimator;
    Handler handler = new Handler();

    /** Asks the launcher for a home-screen shortcut to this screen. */
    public static void addShortcut(Context context) {
        Intent intent = new Intent(context, BatterySaverScanActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "battery_saver")
                .setShortLabel(context.getString(R.string.battery_saver))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_battery_saver))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_battery_saver_scan);
        scanAnimator = ObjectAnimator.ofFloat(findViewById(R.id.iv_scan), View.ROTATION, 0f, 360f);
        scanAnimator.setDuration(1000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        ((ValueAnimator) scanAnimator).setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
        new ScanTask(this).execute2();
    }
}
