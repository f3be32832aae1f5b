/*
 * Inflates a cleaning panel into a parent layout and slides it in. It then either shows the stored
 * result of the last boost or starts a ScanTask that kills running processes. When the scan
 * finishes, startScanAnimation steps through the scanned items with a ValueAnimator:
 * ProgressUpdateListener updates the counter and package name, and ScanEndListener stops the scan
 * visuals and may inflate a promotional view. The items list, text views and pulseAnimation are
 * package-private so those helpers can reach them. hide removes the panel at once or slides it
 * out, and stops any running task or animator.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyLinearLayout;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

import java.util.List;

public class CleanWindow implements View.OnClickListener {

    BackKeyRelativeLayout parentLayout;

    BackKeyLinearLayout cleanLayout;

    AppScanner scanner;

    View scanIcon;

    TextView infoText;

    TextView packageNameText;

    TextView scanText;

    /**
     * Written by ScanTask on its background thread and read by startScanAnimation and
     * ProgressUpdateListener. Null until a scan has run.
     */
    List<AppInfo> items;

    /**
     * Shared with ScanEndListener, which starts it on infoText when the progress animation ends.
     */
    ScaleAnimation pulseAnimation;

    Context context;

    private TranslateAnimation bounceAnimation;

    private TranslateAnimation slideInAnimation;

    private TranslateAnimation slideOutAnimation;

    /**
     * Kept so hide can cancel it while it is running.
     */
    private ParallelAsyncTask<Void, Void, Integer> scanTask;

    /**
     * Kept so hide can end it early.
     */
    private ValueAnimator progressAnimator;

    /**
     * With a null parent the constructor returns early and leaves every other field null. show and
     * hide test parentLayout for that case before touching any view.
     */
    public CleanWindow(BackKeyRelativeLayout parent, Context context) {
        this.parentLayout = parent;
        if (parentLayout == null) {
            return;
        }
        this.context = context;
        // attachToRoot is true, so the inflated layout joins parentLayout and its children can
        // then be found through parent.
        LayoutInflater.from(context).inflate(R.layout.layout_win_clean, parentLayout, true);
        cleanLayout = parent.findViewById(R.id.layout_clean);
        cleanLayout.setOnClickListener(this);
        cleanLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        scanIcon = cleanLayout.findViewById(R.id.iv_scan);
        infoText = cleanLayout.findViewById(R.id.tv_info);
        packageNameText = cleanLayout.findViewById(R.id.tv_packageName);
        scanText = cleanLayout.findViewById(R.id.tv_scan);
        scanner = new AppScanner(context);
        initAnimations();
    }

    @Override
    public void onClick(View v) {
        // ll_ad_clean is the view inflated from the stub, which gets this listener in show or
        // ScanEndListener. It opens a store page for a fixed package.
        switch (v.getId()) {
            case R.id.iv_back:
                hide(false);
                break;
            case R.id.ll_ad_clean:
                AppUtils.openUrl(context, "market://details?id=com.sailinglab.clean.boost.master&referrer=utm_source%3DUnlockPage_Clean");
                break;
            default:
                break;
        }
    }

    /**
     * Init all animations.
     */
    private void initAnimations() {
        // Slides the panel in from one full own-width to the right to its resting place.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(350);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Slides the panel out one own-width to the right. RemoveViewListener detaches it when
        // this ends.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());
        slideOutAnimation.setAnimationListener(new RemoveViewListener(this));

        // Moves the scan icon down by the parent's full height and back, without end, until
        // ScanEndListener clears it.
        bounceAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        bounceAnimation.setDuration(450);
        bounceAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        bounceAnimation.setRepeatMode(ScaleAnimation.REVERSE);

        // Shrinks infoText from 1.3 to 1.0 around its centre. A repeat count of 2 with REVERSE
        // gives three runs (shrink, grow, shrink), so it ends at normal size.
        pulseAnimation = new ScaleAnimation(
                1.3f,
                1.0f,
                1.3f,
                1.0f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        pulseAnimation.setDuration(400);
        pulseAnimation.setRepeatCount(2);
        pulseAnimation.setInterpolator(new DecelerateInterpolator());
        pulseAnimation.setRepeatMode(ScaleAnimation.REVERSE);
    }

    /**
     * Animates the scan progress over the collected items.
     */
    final void startScanAnimation() {
        // With no items nothing animates and ScanEndListener never runs, so the scan visuals and
        // promotional view stay as they were.
        if (items == null || items.size() == 0) {
            return;
        }
        int itemCount = items.size();
        // Animates indices 0 to count-1 over 250 ms per item. For example, 4 items run 0..3 over
        // 1000 ms.
        progressAnimator = ValueAnimator.ofInt(0, itemCount - 1).
                setDuration(250 * itemCount);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
        progressAnimator.addListener(new ScanEndListener(this));
        progressAnimator.start();
        packageNameText.setText("");
        packageNameText.setVisibility(View.VISIBLE);
        scanText.setVisibility(View.VISIBLE);
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.startAnimation(bounceAnimation);
    }

    /**
     * Perform the showing operation with animation.
     */
    public void show() {
        if (parentLayout == null) {
            return;
        }
        cleanLayout.setVisibility(View.VISIBLE);
        cleanLayout.startAnimation(slideInAnimation);
        // Shows the last released value, with an "M" suffix below API 26 where it is a memory
        // total. This matches ProgressUpdateListener's format.
        infoText.setText(LockApplication.lastBoostReleased + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "" : "M"));
        // While the last boost has not expired, the stored result is shown without rescanning.
        // ScanTask refreshes lastBoostTime when it finishes.
        if (!LockApplication.isBoostExpired()) {
            infoText.startAnimation(pulseAnimation);
            // The stub can be inflated only once. After that it leaves the hierarchy, findViewById
            // returns null and the null check skips it.
            if (!AppUtils.isAppInstalled(context, "com.sailinglab.clean.boost.master")) {
                ViewStub viewStub = cleanLayout.findViewById(R.id.view_stub);
                if (viewStub != null) {
                    View view = viewStub.inflate();
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(this);
                }
            }
            return;
        }
        // Otherwise it scans afresh. ScanTask sets items and then calls startScanAnimation.
        scanTask = new ScanTask(this);
        scanTask.execute2();
    }


    /**
     * With fromSystem the panel is removed at once without animation, and any exception from
     * removeView is only printed. Otherwise the slide-out runs and RemoveViewListener removes the
     * panel at its end.
     */
    public void hide(boolean fromSystem) {
        if (parentLayout == null) {
            return;
        }

        if (fromSystem) {
            try {
                parentLayout.removeView(cleanLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cleanLayout.startAnimation(slideOutAnimation);
        }

        // Re-enables the back key on the parent if it was disabled.
        if (parentLayout.isDisableBackKey()) {
            parentLayout.setDisableBackKey(false);
        }

        if (null != scanTask && scanTask.getStatus() == ParallelAsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
        }

        // end, unlike cancel, jumps to the final value and still calls
        // ScanEndListener.onAnimationEnd, so the final visuals and pulse still apply.
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.end();
        }
    }
}
