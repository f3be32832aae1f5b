package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppScanner;
import com.facebook.android.gms.ads.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the apps in "ScanApps" as background processes, the fallback while the accessibility
 * service is off. Their icons pop in on a circle around the animation, one every 100 ms, and are then
 * drawn into its centre.
 */
public class BatterySaverByKillAppsActivity extends BaseActivity {
    List<AppInfo> scanApps;
    PackageManager packageManager;
    ConstraintLayout parentLayout;
    LottieAnimationView animationView;
    private final Handler handler = new Handler();

    /** An icon on the circle: its angle in degrees, its radius, and its width and height. */
    class AnimatedIcon {
        ImageView icon;
        float angle;
        int radius;
        int width;
        int height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_battery_saver_kill);
        packageManager = getPackageManager();
        parentLayout = findViewById(R.id.cl_parent);
        animationView = findViewById(R.id.lav);
        scanApps = getIntent().getParcelableArrayListExtra("ScanApps");
        if (scanApps == null) {
            scanApps = new ArrayList<>();
        }
        new AppScanner(this).killProcesses(scanApps);

        List<AnimatedIcon> icons = new ArrayList<>();
        float distance = scanApps.isEmpty() ? 0f : 360f / scanApps.size();
        for (int i = 0; i < scanApps.size(); i++) {
            handler.postDelayed(new AppIconAnimator(this, distance, i, icons), 100L * i);
        }
        handler.postDelayed(new KillAppsAnimationRunnable(this, icons, distance), 100L * scanApps.size() + 300L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
