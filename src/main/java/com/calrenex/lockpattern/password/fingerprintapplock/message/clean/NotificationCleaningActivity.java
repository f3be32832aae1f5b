/*
 * Plays the cleaning animation. setupViews registers LayoutReadyListener on the head view's
 * layout. startAnimation slides the container and four notification icons in from the left, then
 * tilts the head. Next it shrinks each icon down into the body view, one after another, and tilts
 * the head back. One sequential AnimatorSet drives the whole sequence, with OpenResultListener
 * attached to it. Back presses are ignored, and except on API 26 the screen is locked to portrait.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.facebook.android.gms.ads.m;

public class NotificationCleaningActivity extends BaseActivity {

    /**
     * Found in setupViews; startAnimation reads their widths and window positions, so they must
     * already be laid out.
     */
    private View parentView, bodyView, notifiView1, notifiView2, notifiView3, notifiView4;
    View headView;

    final void startAnimation() {
        int notifi1_location[] = new int[2];
        notifiView1.getLocationInWindow(notifi1_location);

        // This offset puts icon 1's right edge at the window's left edge. For example, at window x
        // 200 with width 100 the offset is -300, so the icon spans -100 to 0.
        float translationX = -notifi1_location[0] - notifiView1.getWidth();

        // The container is shifted one full width to the left, the distance it then slides back
        // in.
        parentView.setTranslationX(-parentView.getWidth());
        notifiView1.setTranslationX(translationX);
        // Icons 2 to 4 reuse icon 1's offset; each then animates back to translationX 0, its
        // laid-out place.
        notifiView2.setTranslationX(translationX);
        notifiView3.setTranslationX(translationX);
        notifiView4.setTranslationX(translationX);

        // Views become visible only after being moved out, so they do not show in place before the
        // animation starts.
        parentView.setVisibility(View.VISIBLE);
        notifiView1.setVisibility(View.VISIBLE);
        notifiView2.setVisibility(View.VISIBLE);
        notifiView3.setVisibility(View.VISIBLE);
        notifiView4.setVisibility(View.VISIBLE);

        // An ofFloat call with a single value animates from the view's current translation, the
        // offset set above, to 0.
        ObjectAnimator oa_shift = ObjectAnimator.ofFloat(parentView, View.TRANSLATION_X, 0);

        ObjectAnimator oa_notifi_first = ObjectAnimator.ofFloat(notifiView1, View.TRANSLATION_X, 0);
        ObjectAnimator oa_notifi_second = ObjectAnimator.ofFloat(notifiView2, View.TRANSLATION_X, 0);
        ObjectAnimator oa_notifi_third = ObjectAnimator.ofFloat(notifiView3, View.TRANSLATION_X, 0);
        ObjectAnimator oa_notifi_fourth = ObjectAnimator.ofFloat(notifiView4, View.TRANSLATION_X, 0);

        oa_shift.setDuration(300);
        oa_notifi_first.setDuration(350);
        oa_notifi_second.setDuration(350);
        oa_notifi_third.setDuration(350);
        oa_notifi_fourth.setDuration(350);

        oa_shift.setInterpolator(new AccelerateInterpolator());
        oa_notifi_first.setInterpolator(new AccelerateInterpolator());
        oa_notifi_second.setInterpolator(new AccelerateInterpolator());
        oa_notifi_third.setInterpolator(new AccelerateInterpolator());
        oa_notifi_fourth.setInterpolator(new AccelerateInterpolator());

        // Only the first icon has a start delay, which leaves a 100 ms pause after the container
        // arrives.
        oa_notifi_first.setStartDelay(100);

        // With the pivot on the right edge, the head rotates about that side rather than about its
        // centre.
        headView.setPivotX(headView.getWidth());
        ObjectAnimator oa_head_in = ObjectAnimator.ofFloat(headView, View.ROTATION, 0, 70);
        oa_head_in.setDuration(300);

        ObjectAnimator oa_head_out = ObjectAnimator.ofFloat(headView, View.ROTATION, 70, 0);
        oa_head_in.setDuration(300);

        AnimatorSet as = new AnimatorSet();
        // playSequentially starts each step only after the previous one ends. The order is:
        // container 300 ms, four icons at 350 ms each, head tilt 300 ms, fade-outs of 400, 450,
        // 500 and 500 ms, then the head tilting back.
        as.playSequentially(oa_shift,
                oa_notifi_first,
                oa_notifi_second,
                oa_notifi_third,
                oa_notifi_fourth,
                oa_head_in,
                createFadeOutSet(notifiView4, 400),
                createFadeOutSet(notifiView3, 450),
                createFadeOutSet(notifiView2, 500),
                createFadeOutSet(notifiView1, 500),
                oa_head_out
        );

        as.addListener(new OpenResultListener(this));

        as.start();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        parentView = findViewById(R.id.parent);
        bodyView = findViewById(R.id.iv_body);
        headView = findViewById(R.id.iv_head);
        notifiView1 = findViewById(R.id.iv_notifi_1);
        notifiView2 = findViewById(R.id.iv_notifi_2);
        notifiView3 = findViewById(R.id.iv_notifi_3);
        notifiView4 = findViewById(R.id.iv_notifi_4);


        headView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        // Portrait is requested on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_notifi_cleaning);
        setupViews();

    }

    @Override
    public void onBackPressed() {
        // Super not called, so back presses are ignored here.
    }

    /**
     * Builds one fade-out step: the target shrinks to zero size, turns transparent and drops by
     * computeTranslationY, all over the given duration, so it ends at the body view's top.
     */
    private AnimatorSet createFadeOutSet(final View target, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 0f),
                ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, computeTranslationY(target))
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Gives the vertical distance from the target's top to the body view's top in window
     * coordinates. For example, body at y 900 and target at y 300 give 600, a 600 px drop. It runs
     * while startAnimation builds the set, before any view's translationY changes.
     */
    private float computeTranslationY(final View target) {
        int[] bodyLocation = new int[2];
        int[] targetLocation = new int[2];
        bodyView.getLocationInWindow(bodyLocation);
        target.getLocationInWindow(targetLocation);
        return bodyLocation[1] - targetLocation[1];
    }
}
