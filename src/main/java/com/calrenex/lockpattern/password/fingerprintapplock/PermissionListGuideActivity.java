/*
 * Full-screen guide that stays open until the close icon or the got-it button is tapped; both
 * buttons share one listener that just finishes. The lifecycle callbacks write info log entries
 * under the PermissionListGuide tag, and finish also overrides the exit transition.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.android.gms.ads.m;

public class PermissionListGuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that it applies to this closing transition; -1 is
        // passed as both the enter and the exit animation.
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        // Portrait is requested on every API level except 26 (Android O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_permission_list_guide);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_got_it).setOnClickListener(this);

        Log.i("PermissionListGuide", "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("PermissionListGuide", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("PermissionListGuide", "onResume");

    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i("PermissionListGuide", "onStop");
    }

}
