/*
 * Shows a full-screen system overlay window over the battery-saving screen and animates each
 * processed app's icon. show() inflates and attaches the window and binds its views, showApp() is
 * then called once per app to advance the counter and replay the icon and cover animation, and
 * removeOverlay() detaches the window. The cancel text and the back icon share one click handler
 * that routes to the activity's cancelForceStop. show() must run before showApp() for anything to
 * appear, because showApp returns early while the views are unbound.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.view.BatterySaveCoverView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

/**
 * Full-screen overlay window shown while apps are being force-stopped.
 */
public class BatterySaverOverlay implements View.OnClickListener {
    /**
     * Bound to the looper of the thread that builds the overlay; removeOverlay clears everything
     * pending on it.
     */
    private final Handler handler;
    /**
     * The current per-app animation sequence, kept so that the next showApp can end it before
     * starting a new one.
     */
    private AnimatorSet animatorSet;
    private BatterySaveCoverView coverView;
    /**
     * The inflated overlay root, which stays null until show() runs; removeOverlay acts only when
     * it is set.
     */
    private ConstraintLayout container;
    /**
     * Counts every showApp call and is displayed as the 1-based index of the current app.
     */
    private int count;
    /**
     * The end radius is 93 dp in pixels and is the cover's peak radius in the first animation
     * phase.
     */
    private float coverEndRadius;
    /**
     * The start radius is 75 dp in pixels; it is also the icon's initial downward offset before it
     * slides up.
     */
    private float coverStartRadius;
    private ImageView iconView;
    private TextView countText;
    private TextView indexText;
    private BatterySavingActivity activity;
    private WindowManager windowManager;
    private PackageManager packageManager;

    public BatterySaverOverlay(BatterySavingActivity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.packageManager = activity.getPackageManager();
        this.handler = new Handler();
    }

    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT > 25
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window may extend over the system bars and never takes key focus, while touches
        // inside still reach its own views.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Zero disables the window's open and close animations, so the overlay appears and
        // disappears at once.
        layoutParams.windowAnimations = 0;
        // On API 28 and above, the window may also draw into the display cutout on the short
        // edges.
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return layoutParams;
    }

    public void show(int appCount) {
        try {
            // The view is inflated with a null parent because the window manager, not a view tree,
            // becomes its parent.
            container = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.window_battery_saving, null);
            windowManager.addView(container, createOverlayParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        iconView = container.findViewById(R.id.iv_app);
        coverView = container.findViewById(R.id.bcv);
        indexText = container.findViewById(R.id.tv_cur_index);
        countText = container.findViewById(R.id.tv_count);
        container.findViewById(R.id.tv_cancel).setOnClickListener(this);
        container.findViewById(R.id.iv_back).setOnClickListener(this);
        // Both radii are resolved here, so showApp depends on show() having run first to use real
        // values instead of 0.
        coverStartRadius = DensityUtil.dpToPx(activity, 75.0f);
        coverEndRadius = DensityUtil.dpToPx(activity, 93.0f);
        // Shows the total app count once; the index text is updated per app by showApp.
        countText.setText(appCount + "");
    }

    public void removeOverlay() {
        if (container != null) {
            // Pending handler work is dropped before the window goes, so nothing queued runs
            // against a detached view.
            handler.removeCallbacksAndMessages(null);
            try {
                windowManager.removeView(container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the cancel text and the back icon end up here, and either one asks the activity to stop
     * force-stopping.
     */
    @Override
    public void onClick(View v) {
        // 取消
        activity.cancelForceStop();
    }

    public void showApp(AppInfo appInfo) {
        // The increment comes before the null check, so calls made before show() still advance the
        // index.
        count++;
        if (indexText == null) {
            return;
        }
        indexText.setText(count + "");
        // 动画
        if (animatorSet != null && animatorSet.isRunning()) {
            // end() snaps the previous sequence to its final state, with the icon hidden and the
            // cover at radius 0, before the new one starts.
            animatorSet.end();
        }
        try {
            // If the package's icon cannot be loaded, the exception is logged and the previous
            // icon stays in place.
            iconView.setImageDrawable(packageManager.getApplicationIcon(appInfo.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(iconView, View.ALPHA, 0, 1);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, coverStartRadius, 0);
        // The string property makes ObjectAnimator call a setRadius(float) setter on the cover
        // view.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(coverView, "radius", coverStartRadius, coverEndRadius);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(coverView, "radius", coverEndRadius, 0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(iconView, View.ALPHA, 1, 0);

        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(650);
        // Phase one lasts 650 ms, fading the icon in, sliding it up from the start radius to 0,
        // and growing the cover from 75 dp to 93 dp.
        set1.playTogether(anim0, anim1, anim2);

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(anim3, anim4);
        set2.setDuration(550);
        // Phase two waits 150 ms, then for 550 ms collapses the cover to 0 and fades the icon out,
        // so each app takes 1350 ms in total.
        set2.setStartDelay(150);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(set1, set2);
        animatorSet.start();
    }

}
