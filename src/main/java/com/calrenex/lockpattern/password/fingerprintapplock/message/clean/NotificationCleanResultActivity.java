/*
 * Result screen shown after a notification clean. It shows the count from the clean_count extra
 * and a success animation. It also shows a native ad for users who have neither paid to remove ads
 * nor been rewarded with VIP. The ad listener is registered with AdCacheManager under a placement
 * key in setupViews and removed under the same key in onDestroy. adView, adClosed, layout and
 * handler are package-visible, so the listener classes in this package can read and change them.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.view.NativeAdView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.m;

public class NotificationCleanResultActivity extends BaseActivity {

    private TextView cleaningText;
    private LottieAnimationView finishAnimation;
    NativeAdView adView;
    ConstraintLayout layout;
    /**
     * Set to true by ResultAdListener when the ad fails.
     */
    boolean adClosed;

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * activity, here the main thread, so delayed posts from the listeners run on the UI thread.
     */
    Handler handler = new Handler();

    private void playSuccessAnimation() {
        finishAnimation.playAnimation();
        finishAnimation.setVisibility(View.VISIBLE);
        finishAnimation.setAnimation("bs_success.zip");
        finishAnimation.setRepeatCount(0);
        // CleanAnimationEndListener gets this activity, so it can drive the next step from the
        // animation's events.
        finishAnimation.addAnimatorListener(new CleanAnimationEndListener(this));
        finishAnimation.playAnimation();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.notification_cleaner);

        // When the extra is missing the count defaults to 0, and the text reads "cleaned 0
        // notifications".
        int cleanCount = getIntent().getIntExtra("clean_count", 0);

        finishAnimation = findViewById(R.id.lav_finish);
        cleaningText = findViewById(R.id.tv_cleaning);
        layout = (ConstraintLayout)findViewById(R.id.cl_layout);
        cleaningText.setText("cleaned " + cleanCount + " notifications");
        adView = findViewById(R.id.adview);
        if(!AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
            // Loading is flagged before the listener is set. For ad-free users neither call is
            // made, and adView stays as the layout defines it.
            AdCacheManager.getInstance().setLoading(true);
            AdCacheManager.getInstance().setAdListener("YOUR_FB_NATIVE_PLACEMENT_ID", new ResultAdListener(this));
        }

        playSuccessAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_notifi_clean_result_start);
        // setupViews must come after setContentView: its findViewById calls need the inflated
        // layout and would otherwise return null.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adView != null){
            adView.onAdClosed();
        }
        // The listener is removed even for ad-free users, for whom it was never registered.
        AdCacheManager.getInstance().removeListener("YOUR_FB_NATIVE_PLACEMENT_ID");
    }
}
