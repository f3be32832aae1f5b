/*
 * Portrait screen, except on API 26, with transparent system bars; it closes when its root view is
 * tapped. The static instance field points at this activity only after the layout loads, and
 * finish clears it. So instance is non-null only while a successfully inflated screen has not yet
 * finished.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.facebook.android.gms.ads.m;

public class ScreenOffActivity extends Activity implements View.OnClickListener {

    public static ScreenOffActivity instance;

    @Override
    public void finish() {
        super.finish();

        instance = null;

    }

    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        Log.i("ScreenOffActivity", "onCreate");

        Window window = getWindow();

        // The status and navigation bar colors can only be set from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // If inflation or the view lookup throws, the activity finishes at once and instance is
        // never set.
        try {
            setContentView(R.layout.activity_screen_off);

            findViewById(R.id.fl_root).setOnClickListener(this);

            instance = this;

        } catch (Exception e) {
            finish();
        }


    }
}
