package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.facebook.android.gms.ads.m;

/**
 * Entry of the notification cleaner. Once cleaning is on and notification access is granted it
 * goes straight to the list. Otherwise it animates three notifications collapsing into one, keeps
 * the installed messengers allowed, and tv_start asks for access and turns cleaning on.
 */
public class NotificationCleanGuideActivity extends BaseActivity implements View.OnClickListener {
    View guideImage1, guideImage3, guideImage4, guideImage5;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        if (NotificationPrefs.isNotificationCleanEnabled() && MessageMonitorService.isListenerEnabled(this)) {
            startActivity(new Intent(this, NotificationCleanActivity.class));
            finish();
            return;
        }
        initWindow();
        setContentView(R.layout.activity_notifi_clean_guide);
        setupViews();
        new LauncherAppsLoadTask(this).execute2();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.notification_cleaner);
        guideImage1 = findViewById(R.id.iv_guide_1);
        guideImage3 = findViewById(R.id.iv_guide_3);
        guideImage4 = findViewById(R.id.iv_guide_4);
        guideImage5 = findViewById(R.id.iv_guide_5);
        guideImage1.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
        findViewById(R.id.tv_start).setOnClickListener(this);
    }

    /** Vertical distance from target up to guideImage1, where the notifications collapse. */
    float computeTranslationY(View target) {
        return guideImage1.getY() - target.getY();
    }

    @Override
    public void onClick(View v) {
        if (MessageMonitorService.isListenerEnabled(this)) {
            startCleaner();
        } else {
            MessageMonitorService.openListenerSettings(this);
            SystemUtil.openPermissionListGuide(this);
        }
    }

    /** Back from the access settings: go on once access was granted. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MessageMonitorService.isListenerEnabled(this)) {
            startCleaner();
        }
    }

    private void startCleaner() {
        NotificationPrefs.setNotificationCleanEnabled(true);
        // The service reloads the allowed apps that LauncherAppsLoadTask stored.
        sendBroadcast(new Intent("intent_nc_config"));
        startActivity(new Intent(this, NotificationCleanActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
