/*
 * Overlay window that covers a locked app. The constructor inflates one view tree and one set of
 * LayoutParams; showLockView attaches them with the WindowManager and fills in the content, and
 * hideLockView closes popups and detaches the tree. A single Handler queues the delayed work (icon
 * load, push window, retried add or remove), and both show and hide clear it, so tasks from an
 * earlier cycle never run. Unlock results reach IntruderCheckCallback both from the pattern or PIN
 * listener and from fingerprint success, while failures go to the Callback. The theme, ad-free
 * flag and intruder settings are read once in initViews; the setters change only the cached
 * fields.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.view.NativeAdView;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.CleanWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FakeFingerprintActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSettingsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera.IntruderCameraView;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

/**
 * Full-screen overlay that covers a locked app with a pattern or PIN view. It also takes back-key
 * events from its root layout, fingerprint results and clicks on its own buttons.
 */
public class AppLockWindow implements BackKeyRelativeLayout.BackKeyListener, FingerprintHelper.FingerprintListener, View.OnClickListener {

    Context context;
    Callback listener;
    private LockPatternView patternView;
    private TextView guideView;
    int failedAttempts;
    TextView appNameView;
    ImageView appIconView, appIconBigView;
    private View themeButton;
    LottieAnimationView giftView;
    private LockPinView pinView;
    String lockedPackage;
    private ImageView fingerprintView;
    View lockedAppView, contentView;
    private boolean fingerprintEnabled;
    IntruderCameraView intruderView;
    TextView forgetPswView;
    WindowManager windowManager;
    private CleanWindow cleanWindow;
    private LuckyNumWindow forgetPswDialog;
    private VideoPlayerView videoView;
    /**
     * Root of the view tree and the only view ever added to the WindowManager; release sets it to
     * null.
     */
    BackKeyRelativeLayout backKeyLayout;
    int intruderAttempts;
    /**
     * Package-private so AdFailedCallback can hide it. release sets it to null, which
     * AdFailedCallback checks before touching it.
     */
    NativeAdView adView;
    /**
     * When true the ad is hidden: showContent calls setAdVisible(false), and hideLockView skips
     * the reset of a locked theme.
     */
    boolean adEnabled;
    private Theme theme;
    boolean intruderEnabled;
    /**
     * Built once by createLayoutParams and passed unchanged to every addView.
     */
    WindowManager.LayoutParams layoutParams;
    private Handler handler;
    private TrialPromptView trialPrompt;
    private PushWindow pushWindow;
    private PushInfo pushInfo;
    /**
     * Margin below the lock view while the ad is hidden. initViews takes it from the pattern or
     * PIN dimension, and adBottomMargin is the value used while the ad shows.
     */
    private int patternBottomMargin;
    private int adBottomMargin;
    int adCount;

    /**
     * The whole view tree is built once here. showLockView and hideLockView attach and detach this
     * same root layout rather than inflating it again.
     */
    public AppLockWindow(Context _context, Callback _listener) {
        context = _context;
        listener = _listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A Handler created with no argument binds to the constructing thread's Looper. The
        // delayed tasks posted on it touch views, so this object must be built on a thread that
        // has a Looper.
        handler = new Handler();
        // initViews also builds layoutParams, which showLockView needs for addView.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Each case that opens a popup keeps it in a field, so handleBackKey and hideLockView can
        // close it later.
        switch (v.getId()) {
            case R.id.iv_theme:
                // The fake fingerprint activity started by showLockView is finished before the
                // theme screen opens; the forgotten-password case below does the same.
                if (FingerprintHelper.getInstance(context).isAvailable()) {
                    FakeFingerprintActivity.finishFake();
                }
                try {
                    Intent intent = new Intent(context, ThemeActivity.class);
                    // NEW_TASK is needed because the context here need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_ad_close:
                // Each popup opened from a click disables the layout's back key. handleBackKey
                // reads that flag to close the popup instead of leaving to home.
                trialPrompt = new TrialPromptView(backKeyLayout, context, 1);
                if (backKeyLayout != null) {
                    backKeyLayout.setDisableBackKey(true);
                }
                trialPrompt.setDismissListener(new TrialDismissAdapter(this));
                break;
            case R.id.lav_gift:
                FloatLockWindow.getInstance().showInGroup(backKeyLayout);
                break;
            case R.id.tv_forget_psw:
                if (FingerprintHelper.getInstance(context).isAvailable()) {
                    FakeFingerprintActivity.finishFake();
                }
                forgetPswDialog = new LuckyNumWindow(backKeyLayout, context);
                if (backKeyLayout != null) {
                    backKeyLayout.setDisableBackKey(true);
                }
                break;
            case R.id.iv_clean:
                cleanWindow = new CleanWindow(backKeyLayout, context);
                cleanWindow.show();
                if (backKeyLayout != null) {
                    backKeyLayout.setDisableBackKey(true);
                }
                break;
        }
    }

    private void showContent(final String pkg) {
        contentView.setVisibility(View.VISIBLE);
        // The icon loads 30 ms later on the handler. showLockView, hideLockView and release all
        // drop pending tasks, so a load from an earlier show cannot land after a hide.
        handler.postDelayed(new AppIconLoader(this, pkg), 30);
        // adEnabled true means ad-free, so it is the false branch that shows the ad and registers
        // for load failures.
        if (adEnabled) {
            setAdVisible(false);
        } else {
            setAdVisible(true);
            AdFailedCallback callback = new AdFailedCallback(this);
            // release removes this listener by the same placement key, so the two strings must
            // stay equal.
            AdCacheManager.getInstance().setAdListener("YOUR_NATIVE_AD_PLACEMENT_ID", callback);
            adView.setCloseListener(this);
        }
        forgetPswView.setVisibility(View.INVISIBLE);
        // After 120 ms, ShowPushTask calls showPushWindow, which opens a pending push over the
        // content set up here.
        handler.postDelayed(new ShowPushTask(this), 120);

        // videoView is inflated only if the theme was a video in initViews, so the null check
        // guards against a theme that changed later.
        if (theme.isVideo() && videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            // The listener is set again on every show because hideLockView releases the player.
            videoView.setPlayBackListener(new VideoEndListener(this));
            try {
                videoView.setDataSource(theme.getVideFileDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the view inflated for the current theme type is non-null, and release sets both to
     * null, so each is checked.
     */
    public void setTactileFeedback(boolean enabled) {
        if (patternView != null) {
            patternView.setTactileFeedbackEnabled(enabled);
        }
        if (pinView != null) {
            pinView.setTactileFeedbackEnabled(enabled);
        }
    }

    @Override
    public void onBackKeyPressed() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void handleBackKey() {
        // Only one popup closes per press, in this order: clean, forgotten password, trial prompt,
        // update. The flag is cleared first, so if two popups are open, the next press goes home.
        if (backKeyLayout != null && backKeyLayout.isDisableBackKey()) {
            backKeyLayout.setDisableBackKey(false);
            if (cleanWindow != null) {
                cleanWindow.hide(false);
                cleanWindow = null;
            } else if (forgetPswDialog != null) {
                forgetPswDialog.dismiss();
                forgetPswDialog = null;
            } else if (trialPrompt != null) {
                trialPrompt.dismiss();
                trialPrompt = null;
            } else if (pushWindow != null) {
                // A forced update cannot be dismissed with back, although the back-key flag is
                // still cleared.
                if (pushInfo == null || !pushInfo.isForce()) {
                    pushWindow.dismiss();
                    pushWindow = null;
                }
            }
        } else {
            // With no popup open, back sends the user to the home screen instead of letting the
            // press reach the locked app.
            try {
                Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
                HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(HomeIntent);
                // The local broadcast tells receivers in this process that the user left through
                // home.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent_lock_action_home"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFingerprintSucceeded() {
        // Fingerprint success takes the same path as a correct pattern or PIN, because initViews
        // gives LockListener an IntruderCheckCallback as well; here it is passed true.
        new IntruderCheckCallback(this).onResult(true);
    }

    @Override
    public void onFingerprintFailed() {
        if (listener != null) {
            listener.onWrongPassword();
        }
        // setAdVisible leaves exactly one of the two icons visible, so the shake goes to that one.
        // For a 90 px icon the gap is 30 px. Each 150 ms cycle runs three times, 450 ms in all.
        if (appIconBigView.getVisibility() == View.VISIBLE) {
            int gap = appIconBigView.getWidth() / 3;
            ObjectAnimator animator = ObjectAnimator.ofFloat(appIconBigView, "TranslationX", gap, 0, -gap, 0);
            animator.setDuration(150);
            animator.setRepeatCount(2);
            animator.start();
        } else {
            int gap = appIconView.getWidth() / 3;
            ObjectAnimator animator = ObjectAnimator.ofFloat(appIconView, "TranslationX", gap, 0, -gap, 0);
            animator.setDuration(150);
            animator.setRepeatCount(2);
            animator.start();
        }
    }

    /**
     * showLockView uses this cached value, so call this after the fingerprint setting changes.
     */
    public void refreshFingerprint() {
        fingerprintEnabled = AppPrefs.isFingerprintEnabled(context);
    }

    /**
     * Unlike showLockView, this reads the preference directly instead of the cached field.
     */
    public void showFakeFingerprint() {
        if (FingerprintHelper.getInstance(context).isAvailable()
                && AppPrefs.isFingerprintEnabled(context)) {
            Log.i("FloatLockWindow", "fakeFingerprint");
            FakeFingerprintActivity.start(context, this);
        }
    }

    /**
     * After release the window cannot be shown again, because the root layout and window manager
     * are dropped.
     */
    public void release() {
        AdCacheManager.getInstance().removeListener("YOUR_NATIVE_AD_PLACEMENT_ID");
        handler.removeCallbacksAndMessages(null);
        if (pinView != null) {
            // clearPin drops any typed digits before the PIN view reference is dropped.
            pinView.clearPin();
        }
        if (adView != null) {
            // onAdClosed is called before the reference is set to null, so the ad view can finish
            // its own teardown.
            adView.onAdClosed();
            adView = null;
        }

        pinView = null;
        patternView = null;
        backKeyLayout = null;
        windowManager = null;
        cleanWindow = null;
    }

    public void hideLockView() {
        // Pending tasks are dropped first so a delayed icon load or queued add cannot run after
        // the hide.
        handler.removeCallbacksAndMessages(null);
        if (FingerprintHelper.getInstance(context).isAvailable()
                && AppPrefs.isFingerprintEnabled(context)) {
            FakeFingerprintActivity.finishFake();
        }
        Log.i("FloatLockWindow", "hideLockView");
        // removeView ignores a view that is not currently a child, so this also works when no
        // camera view was added.
        backKeyLayout.removeView(intruderView);
        if (cleanWindow != null) {
            cleanWindow.hide(true);
            cleanWindow = null;
        }
        if (forgetPswDialog != null) {
            forgetPswDialog.dismiss();
            forgetPswDialog = null;
        }
        if (trialPrompt != null) {
            // The listener is cleared before dismissing so the trial prompt's dismiss callback
            // does not fire during teardown.
            trialPrompt.setDismissListener(null);
            trialPrompt.dismiss();
            trialPrompt = null;
        }
        if (pushWindow != null) {
            pushWindow.dismiss();
            pushWindow = null;
        }
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
            videoView.releasePlayer();
        }
        contentView.setVisibility(View.INVISIBLE);
        if (adView != null) {
            adView.reset();
        }
        // When the layout is not attached, removal is left to a posted RemoveViewTask;
        // showLockView clears that task if the window is shown again first.
        if (ViewCompat.isAttachedToWindow(backKeyLayout)) {
            Log.i("FloatLockWindow", "hideLockView removeView");
            // A failed removeView is only logged, so the rest of the teardown still runs.
            try {
                windowManager.removeView(backKeyLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handler.post(new RemoveViewTask(this));
        }
        // Without ads, a locked theme falls back to the default on every hide.
        if (!adEnabled && theme.isLocked()) {
            ThemeManager.getInstance().resetToDefault();
        }
        FloatLockWindow.getInstance().hide();
    }

    public void showLockView(final String pkg) {
        // failedAttempts, the count of wrong attempts, resets to 0 on every show.
        failedAttempts = 0;
        lockedPackage = pkg;
        // This clears a RemoveViewTask still queued from the previous hide, which would otherwise
        // detach the window just shown.
        handler.removeCallbacksAndMessages(null);
        Log.i("FloatLockWindow", "showLockView");
        try {
            if (!ViewCompat.isAttachedToWindow(backKeyLayout)) {
                Log.i("FloatLockWindow", "showLockView addView");
                windowManager.addView(backKeyLayout, layoutParams);
            } else {
                // When the layout is already attached, ShowLockViewTask is posted instead of a
                // second addView, since adding a view that is already attached throws.
                handler.post(new ShowLockViewTask(this));
            }
        } catch (Exception e) {
            // If addView throws, the add is retried once from a posted task. The content is set up
            // either way.
            e.printStackTrace();
            handler.post(new AddViewTask(this));
        }
        showContent(pkg);
        // This uses the cached flag, not the preference; see refreshFingerprint.
        if (FingerprintHelper.getInstance(context).isAvailable() && fingerprintEnabled) {
            FakeFingerprintActivity.start(context, this);
            // The fingerprint icon shows only while the fake fingerprint activity is running;
            // otherwise it is INVISIBLE, so it keeps its place in the layout.
            fingerprintView.setImageResource(R.drawable.ic_fingerprint);
            fingerprintView.setVisibility(View.VISIBLE);
        } else {
            fingerprintView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Theme type 200 selects the pattern view; any other type selects the PIN view. Only the
     * matching view is inflated in initViews, and the theme field is fixed there too. With the ad
     * shown, the small icon and name appear; otherwise the big icon and guide text appear.
     */
    final void setAdVisible(boolean visible) {
        View lockView;
        if (theme.getThemeType() == Theme.THEME_PATTERN) {
            patternView.setVisibility(View.VISIBLE);
            lockView = patternView;
        } else {
            // The PIN view refreshes its state and relayouts on every call, before it is made
            // visible.
            pinView.refreshState();
            pinView.requestLayout();
            pinView.setVisibility(View.VISIBLE);
            lockView = pinView;
        }
        // This cast requires the lock view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lockView.getLayoutParams();
        if (visible) {
            adView.setVisibility(View.VISIBLE);
            appIconView.setVisibility(View.VISIBLE);
            appNameView.setVisibility(View.VISIBLE);
            appIconBigView.setVisibility(View.INVISIBLE);
            guideView.setVisibility(View.INVISIBLE);
            params.bottomMargin = adBottomMargin;
        } else {
            adView.setVisibility(View.INVISIBLE);
            appIconView.setVisibility(View.INVISIBLE);
            appNameView.setVisibility(View.INVISIBLE);
            appIconBigView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.VISIBLE);
            params.bottomMargin = patternBottomMargin;
        }
        // setLayoutParams must be called to apply the changed margin; editing the params object
        // alone does not trigger a new layout.
        lockView.setLayoutParams(params);
    }

    void applyCutoutInset(View lockView) {
        RelativeLayout.LayoutParams lockParams = (RelativeLayout.LayoutParams) lockView.getLayoutParams();
        // The margin grows by 6 dp on each call. At density 3.0 that is 18 px more per call.
        lockParams.topMargin = lockParams.topMargin + DensityUtil.dpToPx(context, 6);
        lockView.setLayoutParams(lockParams);
    }

    private void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later need TYPE_APPLICATION_OVERLAY; older releases use TYPE_SYSTEM_ALERT.
        // Both need the overlay permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The overlay is fixed to portrait whatever the locked app's orientation is.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE is not set, so the overlay takes key focus; that is how back-key
        // presses reach backKeyLayout. FLAG_LAYOUT_NO_LIMITS and FLAG_LAYOUT_IN_SCREEN let it
        // cover the whole screen, including the status bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later the overlay also draws into the short-edge display cutout.
            layoutParams.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // A transparent format lets translucent theme areas show through. windowAnimations 0 makes
        // the window appear and vanish without animation.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;
    }

    private void initViews() {
        createLayoutParams();
        // Inflating with a null parent drops the root's own layout attributes; the window's
        // MATCH_PARENT params size it instead.
        backKeyLayout = (BackKeyRelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_service_lock_view, null);
        backKeyLayout.setOnBackKeyListener(this);
        contentView = backKeyLayout.findViewById(R.id.rl_content);
        themeButton = backKeyLayout.findViewById(R.id.iv_theme);
        lockedAppView = backKeyLayout.findViewById(R.id.ll_locked_app);
        giftView = backKeyLayout.findViewById(R.id.lav_gift);
        appIconView = backKeyLayout.findViewById(R.id.iv_app_icon);
        appIconBigView = backKeyLayout.findViewById(R.id.iv_app_icon_big);
        appNameView = backKeyLayout.findViewById(R.id.tv_app_name);
        guideView = backKeyLayout.findViewById(R.id.tv_guide);
        adView = backKeyLayout.findViewById(R.id.nativeAdView);
        themeButton.setOnClickListener(this);
        giftView.setOnClickListener(this);
        backKeyLayout.findViewById(R.id.iv_clean).setOnClickListener(this);
        fingerprintView = backKeyLayout.findViewById(R.id.iv_fingerprint);
        pinView = backKeyLayout.findViewById(R.id.lockPinView);
        // One LockListener serves whichever lock view gets inflated below, and it reports through
        // the same IntruderCheckCallback type that fingerprint success uses.
        LockListener listener = new LockListener(context, new IntruderCheckCallback(this));
        forgetPswView = backKeyLayout.findViewById(R.id.tv_forget_psw);

        // The non-short-circuit OR reads both preferences. The window is ad-free if either one
        // is set.
        adEnabled = AppPrefs.isPaidForAd(context) | AppPrefs.isRewardedForVip(context);
        fingerprintEnabled = AppPrefs.isFingerprintEnabled(context);
        // The theme field is set only here, so a later theme change does not reach this window;
        // the inflated view type and colours stay as chosen now.
        theme = ThemeManager.getInstance().getCurrentTheme();
        Theme appTheme;
        // Only the stub for the current theme type is inflated, so patternView stays null for PIN
        // themes.
        if (theme.getThemeType() == Theme.THEME_PATTERN) {
            appTheme = new PatternTheme(theme);
            guideView.setText(R.string.draw_locker_pattern);
            patternBottomMargin = (int) context.getResources().getDimension(R.dimen.pattern_bottom_margin);
            adBottomMargin = (int) context.getResources().getDimension(R.dimen.pattern_ad_bottom_margin);
            ViewStub patternStub = backKeyLayout.findViewById(R.id.vs_patternView);
            patternView = (LockPatternView) patternStub.inflate();
            listener.setPatternView(patternView);
        } else {
            appTheme = new PinTheme(theme);
            guideView.setText(R.string.input_four_pin);
            patternBottomMargin = (int) context.getResources().getDimension(R.dimen.pin_bottom_margin);
            adBottomMargin = (int) context.getResources().getDimension(R.dimen.pin_ad_bottom_margin);
            ViewStub pinStub = backKeyLayout.findViewById(R.id.vs_pinView);
            pinView = (LockPinView) pinStub.inflate();
            listener.setPinView(pinView);
        }
        if (theme.isVideo()) {
            ViewStub videoStub = backKeyLayout.findViewById(R.id.vs_videoView);
            videoView = (VideoPlayerView) videoStub.inflate();
        }
        // Background and text colours come from the PatternTheme or PinTheme wrapper, so the two
        // lock types can style the same views differently.
        appTheme.setThemeBackground(contentView);
        appNameView.setTextColor(appTheme.getTextColor());
        guideView.setTextColor(appTheme.getTextColor());
        forgetPswView.setTextColor(appTheme.getTextColor());

        // This is read once here; setIntruderEnabled overrides it later.
        intruderEnabled = IntruderSettingsActivity.canCaptureIntruder(context);
        // Like intruderEnabled, this is read once here and can be replaced later through
        // setIntruderAttempts.
        intruderAttempts = AppPrefs.getIntruderAttempts(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout insets are only handled on API 28 and later.
            backKeyLayout.setOnApplyWindowInsetsListener(new CutoutInsetsListener(this));
        }
    }

    public void setStealthMode(boolean enabled) {
        // Only pattern themes have a stealth mode; for a PIN theme this does nothing.
        if (patternView != null) {
            patternView.setInStealthMode(enabled);
        }
    }

    public void setIntruderAttempts(int attempts) {
        intruderAttempts = attempts;
    }

    /** A push shows once per loaded push info; a forced one shows on every lock. */
    final void showPushWindow() {
        if (pushInfo != null) {
            pushWindow = new PushWindow(backKeyLayout, context, pushInfo);
            // Raising the back-key flag makes the next back press close this push, or only clear
            // the flag if the push is forced.
            backKeyLayout.setDisableBackKey(true);
            if (!pushInfo.isForce()) {
                pushInfo = null;
            }
        }
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setAdEnabled(boolean adEnabled) {
        // The new value is used from the next showContent or hideLockView; the ad layout already
        // on screen does not change.
        this.adEnabled = adEnabled;
    }

    public void setIntruderEnabled(boolean intruderEnabled) {
        this.intruderEnabled = intruderEnabled;
    }

    /**
     * Implemented by this window's owner. In this file, onBack runs on every back-key event from
     * the layout and onWrongPassword on each fingerprint failure.
     */
    public interface Callback {
        void onBack();

        void onWrongPassword();
    }
}
