package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.m;

import java.util.HashSet;

public class PackageAddedActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView appIcon;

    private TextView noticeText;

    private View noButton;

    private View okButton;

    private String packageName;

    /**
     * Reads the target package from the intent and fills the icon and notice. A missing or empty
     * package name closes the screen. Any lookup failure, such as a package that is no longer
     * installed, is only logged, and the layout's defaults stay shown.
     */
    private void loadAppInfo() {

        Intent intent = getIntent();
        if (intent != null) {
            packageName = intent.getStringExtra("intent_extra_package");

            if (TextUtils.isEmpty(packageName)) {
                finish();
                return;
            }
        }

        PackageManager packageManager = getPackageManager();

        try {
            Drawable drawable = packageManager.getApplicationIcon(packageName);

            appIcon.setImageDrawable(drawable);

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String label = packageManager.getApplicationLabel(applicationInfo).toString();


            // The notice is the app label, one space, then the string resource. For example, the
            // label "Notes" gives "Notes " followed by the notice text.
            noticeText.setText(label + " " + getResources().getString(R.string.app_added_notice));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        appIcon = findViewById(R.id.iv_app_icon);

        noticeText = findViewById(R.id.tv_notice);

        noButton = findViewById(R.id.tv_no);

        okButton = findViewById(R.id.tv_ok);

        noButton.setOnClickListener(this);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Declining leaves the stored locked set untouched.
            case R.id.tv_no: {
                finish();
            }
            break;

            case R.id.tv_ok: {

                // The new package is merged into the existing set, and adding one that is already
                // locked changes nothing.
                HashSet<String> packages = AppPrefs.getLockedApps(getApplicationContext());
                packages.add(packageName);

                // The broadcast carries the whole updated set, not only the new package. It goes
                // out before the set is saved.
                Intent intent = new Intent("intent_sync_locked_apps");
                intent.putExtra("intent_sync_locked_apps_key", packages);
                sendBroadcast(intent);

                AppPrefs.saveLockedApps(getApplicationContext(), packages);

                finish();

            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        // Portrait is requested on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_package_added);

        // Must follow setContentView and precede loadAppInfo, which writes into the views found
        // here.
        initViews();

        loadAppInfo();
    }
}
