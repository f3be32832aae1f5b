package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.m;

/**
 * Shows how many apps were stopped ("ForceStopCount"), or that stopping was cancelled
 * ("cancel"). After the success animation the layout moves to its end state, which shows the ad
 * and the shortcut button.
 */
public class BatterySaverResultActivity extends BaseActivity {
    Handler handler = new Handler();
    ConstraintLayout layout;
    View adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_saver_result_start);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.battery_saver);
        layout = findViewById(R.id.cl_layout);
        adView = findViewById(R.id.adview);
        int count = getIntent().getIntExtra("ForceStopCount", 0);
        boolean cancelled = getIntent().getBooleanExtra("cancel", false);
        TextView resultText = findViewById(R.id.tv_result);
        resultText.setText(getString(cancelled ? R.string.saver_result_cancelled : R.string.saver_result, count));
        findViewById(R.id.tv_shortcut).setOnClickListener(new ShortcutClickListener(this));
        if (!AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
            AdCacheManager.getInstance().setAdListener("YOUR_FB_NATIVE_PLACEMENT_ID", new ResultAdCloseCallback(this));
        }
        LottieAnimationView finishAnimation = findViewById(R.id.lav_finish);
        finishAnimation.setAnimation("bs_success.zip");
        finishAnimation.setRepeatCount(0);
        finishAnimation.addAnimatorListener(new ResultAnimatorListener(this));
        finishAnimation.playAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        AdCacheManager.getInstance().removeListener("YOUR_FB_NATIVE_PLACEMENT_ID");
    }
}
