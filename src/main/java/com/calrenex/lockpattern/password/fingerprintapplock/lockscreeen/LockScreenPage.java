/*
 * Drives the informational lock screen page. Three wave gauges show RAM use, storage use and
 * battery level, next to a clock, a fingerprint icon, a settings popup, a charging indicator and a
 * native ad slot. The constructor runs initViews, then initAnimations, then initBatteryInfo. That
 * order matters because the last step needs the found views and the blink animation. Tapping the
 * RAM gauge leads to animateProgress, which records boost figures in LockApplication, animates the
 * water level and starts a process-kill task. release stops the clock, ad, animators and waves,
 * and removes the ad listener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.view.NativeAdView;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppScanner;
import com.calrenex.lockpattern.password.fingerprintapplock.device.StorageInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockScreenClock;
import com.calrenex.lockpattern.password.fingerprintapplock.view.Rotate3dAnimation;
import com.calrenex.lockpattern.password.fingerprintapplock.view.ShimmerAnimator;
import com.calrenex.lockpattern.password.fingerprintapplock.view.ShimmerTextView;
import com.gelitenight.waveview.library.WaveView;

import java.util.List;

public class LockScreenPage {

    Context context;
    LockScreenWindow controller;
    private View rootView;

    NativeAdView adView;
    private ImageView fingerprintIcon;
    private View optionView;
    private LockScreenClock clockView;
    LinearLayout settingLayout;
    private Switch enableSwitch;

    WaveView waveView;
    private WaveView waveView2;
    private WaveView waveView3;
    TextView percentText;
    private TextView percentText2;
    private TextView percentText3;
    private ImageView chargingIcon;

    private ShimmerTextView shimmerText;
    private AlphaAnimation blinkAnimation;
    private ShimmerAnimator shimmerController;

    /**
     * List read by animateProgress. When it is null or empty, the boost animation does nothing.
     */
    List<AppInfo> items;
    AppScanner appScanner;
    private ValueAnimator progressAnimator;
    /**
     * When true, the option button is hidden and never gets a click listener.
     */
    private boolean hideOption;

    public LockScreenPage(LockScreenWindow controller, View rootView, Context context, boolean hideOption) {
        this.controller = controller;
        this.rootView = rootView;
        this.context = context;
        this.hideOption = hideOption;

        initViews();
        initAnimations();
        initBatteryInfo();
    }


    /**
     * The running animator is kept in the view's tag. A restart can therefore cancel the old one
     * instead of stacking a second, and clearWaves can find it later.
     */
    private void startWaveAnimation(WaveView waveView) {
        final Object tag = waveView.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        // Moves waveShiftRatio from 0 to 1 every 2000 ms, linearly and forever, so the wave
        // scrolls at a steady speed.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();
        waveView.setTag(waveShiftAnim);
    }

    final void animateProgress() {
        if (items == null || items.size() == 0) {
            return;
        }

        // Sums the memory of the listed apps. This sum is the amount treated as released by the
        // boost.
        int appsMem = 0;
        for (AppInfo ai : items) {
            appsMem += ai.getMemorySize();
        }

        int total = appScanner.getTotalRam();
        int available = appScanner.getAvailableRam();
        // Example: total 4000, available 1500, listed apps 500 gives 2000. These are stored so a
        // later page within the boost window can reuse them.
        int usedMem = total - available - appsMem;

        LockApplication.lastBoostUsedMemory = usedMem;
        LockApplication.lastBoostReleased = appsMem;
        LockApplication.lastBoostTime = System.currentTimeMillis();

        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // The listener gets the raw figures plus the released share of total RAM. The 1.0f factor
        // forces float division, so 500 of 4000 gives 0.125 instead of 0.
        progressAnimator.addUpdateListener(new WaterLevelUpdateListener(this, total, available, appsMem, 1.0f * appsMem / total));
        progressAnimator.addListener(new AnimationEndAdapter(this));
        progressAnimator.start();

        // Starts the kill task right after the animation, so both run at the same time.
        KillProcessesTask killProcessesTask = new KillProcessesTask(this);
        killProcessesTask.execute2();
    }


    /**
     * Slide-in moves the view from one own width to the right into place over 350 ms. Slide-out
     * moves it back out over 300 ms and hides it through the end listener.
     */
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    private void initAnimations() {
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideInAnimation.setDuration(350);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());

        slideOutAnimation.setAnimationListener(new HideOnAnimationEndListener(this));

        // Fades from fully opaque to transparent over 1300 ms and back, without end. It is used
        // only by the charging icon.
        blinkAnimation = new AlphaAnimation(1, 0);
        blinkAnimation.setDuration(1300);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Fills every gauge, not only battery, and starts item loading and ad loading. It depends on
     * views from initViews and on blinkAnimation from initAnimations.
     */
    private void initBatteryInfo() {

        // Swaps the fingerprint icon only when the hardware exists and the preference is on.
        // Otherwise the layout's image stays.
        if (FingerprintHelper.getInstance(context).isHardwareAvailable() && AppPrefs.isFingerprintEnabled(context)) {
            fingerprintIcon.setImageResource(R.drawable.ic_fingerprint);
        }

        appScanner = new AppScanner(context);

        //Storage Info.
        StorageInfo info = appScanner.getStorageInfo();
        if (info != null) {
            // Example: total 64 and free 16 give used 48, so the ratio is 0.75 and the text is
            // "75". The int cast truncates, so 0.759 also shows 75.
            long used = info.totalSize - info.freeSize;
            float percent = 1.0f * used / info.totalSize;
            waveView2.setWaterLevelRatio(percent);
            percentText2.setText("" + (int) (percent * 100.0f));
        }

        //Ram Info.
        int ramTotal = appScanner.getTotalRam();
        // Live RAM use, for example total 4000 minus available 1500 gives 2500.
        int usedMem = ramTotal - appScanner.getAvailableRam();

        //借用上次的内存及运行信息。
        if (LockApplication.isBoostExpired() == false) {
            // While the last boost is still fresh, the used memory saved by animateProgress
            // replaces the live reading. With total 4000 and a stored 2000, the gauge then shows
            // 50 instead of 62.
            usedMem = LockApplication.lastBoostUsedMemory;
        }
        float percent = 1.0f * usedMem / ramTotal;
        waveView.setWaterLevelRatio(percent);
        percentText.setText("" + (int) (percent * 100.0f));

        //Battery Info.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        onBatteryChanged(intent);

        LoadItemsTask loadItemsTask = new LoadItemsTask(this);
        loadItemsTask.execute2();

        // The ad loads unless the user has paid, but the forced flag loads it even after payment.
        // This is the same condition that hides the remove-ad button.
        if (AppPrefs.isPaidForAd(context) == false || AppPrefs.isAdForced(context)) {
            loadAd();
        }
    }

    private void initViews() {
        optionView = rootView.findViewById(R.id.iv_option);
        if (hideOption) {
            optionView.setVisibility(View.GONE);
        } else {
            optionView.setOnClickListener(new DialogClickListener(this));
        }
        settingLayout = rootView.findViewById(R.id.ll_setting);
        settingLayout.setOnTouchListener(new TouchConsumeListener(this));
        enableSwitch = rootView.findViewById(R.id.sc_enable);
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not trigger LockEnabledCheckListener.
        enableSwitch.setChecked(AppPrefs.isLockScreenEnabled(context));
        enableSwitch.setOnCheckedChangeListener(new LockEnabledCheckListener(this));
        rootView.findViewById(R.id.iv_back).setOnClickListener(new AnimateClickListener(this));

        clockView = rootView.findViewById(R.id.clockView);

        adView = rootView.findViewById(R.id.adView);

        waveView = rootView.findViewById(R.id.waveView);
        waveView2 = rootView.findViewById(R.id.waveView2);
        waveView3 = rootView.findViewById(R.id.waveView3);
        percentText = rootView.findViewById(R.id.tv_percent);
        percentText2 = rootView.findViewById(R.id.tv_percent2);
        percentText3 = rootView.findViewById(R.id.tv_percent3);
        chargingIcon = rootView.findViewById(R.id.iv_charging);

        // Only the RAM gauge is clickable, and the boost flow starts from this listener.
        waveView.setOnClickListener(new BoostClickListener(this));
        fingerprintIcon = rootView.findViewById(R.id.iv_fingerprint);

        shimmerText = rootView.findViewById(R.id.shimmer_text_view);

        setupWave(waveView);
        setupWave(waveView2);
        setupWave(waveView3);

        final View removeView = rootView.findViewById(R.id.iv_remove_ad);

        if (AppPrefs.isPaidForAd(context) == true || AppPrefs.isAdForced(context)) {
            removeView.setVisibility(View.INVISIBLE);
        } else {
            // The pivot is half of the converted 48 value on both axes, which places it at the
            // centre of a square of that size.
            float centerX = DensityUtil.dpToPx(context, 48) / 2;
            float centerY = centerX;
            // Spins a full turn every 1300 ms, restarting without end, after a 1000 ms initial
            // delay.
            Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0, 360, centerX, centerY, 0.0f, true);
            rotateAnimation.setDuration(1300);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setStartOffset(1000);

            removeView.startAnimation(rotateAnimation);

            removeView.setOnClickListener(new OpenBillingClickListener(this));
        }
    }

    /**
     * Returns early if any gauge is already null, so a second call after a full clear does
     * nothing. restartAnimations must not run after this, because it uses the nulled views.
     */
    private void clearWaves() {
        if (waveView == null || waveView2 == null || waveView3 == null)
            return;

        Object tag = waveView.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }

        tag = waveView2.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }

        tag = waveView3.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }

        waveView.setTag(null);
        waveView = null;

        waveView2.setTag(null);
        waveView2 = null;

        waveView3.setTag(null);
        waveView3 = null;
    }


    /**
     * Restarts all three waves, since startWaveAnimation cancels any earlier animator. The shimmer
     * is also rebuilt after cancelling the previous controller, so only one runs at a time.
     */
    public void restartAnimations() {
        startWaveAnimation(waveView);
        startWaveAnimation(waveView2);
        startWaveAnimation(waveView3);

        if (shimmerController != null) {
            shimmerController.cancel();
        }
        shimmerController = new ShimmerAnimator();
        shimmerController.setDuration(1500);
        shimmerController.start(shimmerText);
    }

    private void setupWave(WaveView waveView) {
        waveView.setBorder(DensityUtil.dpToPx(context, 0.4f), Color.WHITE);
        waveView.setCircleMargin(DensityUtil.dpToPx(context, 2));
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.setShowWave(true);
        waveView.setShowMiddleRing(false);
        // A 0.03 amplitude ratio keeps the wave shallow compared with the circle's size.
        waveView.setAmplitudeRatio(0.03f);
    }

    PopupWindow settingPopup;

    void showSettingPopup(View parent) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_settting_popup_window, null);
        popupView.findViewById(R.id.tv_setting).setOnClickListener(new DismissDialogClickListener(this));

        // The final true makes the popup focusable, so it takes focus while it is shown.
        settingPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lock_screen_popup_bg));

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Measuring with zero (unspecified) specs gives the popup's natural width before it is
        // shown.
        popupView.measure(0, 0);
        // Aligns the popup's right edge with the parent's horizontal centre and places it 2 dp
        // below the parent. Example: parent at 900,100 with size 96 and popup width 300 gives x =
        // 900 - 300 + 48 = 648 and y = 196 plus 2 dp.
        int x = location[0] - popupView.getMeasuredWidth() + parent.getWidth() / 2;
        int y = location[1] + parent.getHeight() + DensityUtil.dpToPx(context, 2);
        settingPopup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void loadAd() {

        // The listener is registered under a key string that release must pass unchanged to remove
        // it.
        AdCacheManager.getInstance().addAdListener("YOUR_FB_PLACEMENT_ID", new AdEventListener(this));
    }

    /**
     * clockView and adView are nulled after stopping, so a second call skips them. The animator
     * cancels are repeated on a second call.
     */
    public void release() {
        if (clockView != null) {
            clockView.stop();
            clockView = null;
        }

        if (adView != null) {
            adView.onAdClosed();
            adView = null;
        }

        if (shimmerController != null) {
            shimmerController.cancel();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        clearWaves();

        AdCacheManager.getInstance().removeListener("YOUR_FB_PLACEMENT_ID");
    }

    public void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The level only updates for the battery-changed action, and a missing extra counts as 0.
        // Example: level 42 gives ratio 0.42 and text "42".
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            waveView3.setWaterLevelRatio(1.0f * level / 100);
            percentText3.setText("" + level);

        }

        // The charging status is read whatever the action is. A missing status defaults to -1,
        // which takes the not-charging branch.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            // 充电中
            if (chargingIcon.getVisibility() == View.INVISIBLE) {
                chargingIcon.setVisibility(View.VISIBLE);
                chargingIcon.startAnimation(blinkAnimation);
            }
        } else {
            chargingIcon.setVisibility(View.INVISIBLE);
            chargingIcon.clearAnimation();
        }
    }
}
