/*
 * Shows a result panel in a host ViewGroup with a live countdown of the remaining reward time.
 * Construction clears the "showRewardResult" flag in the shared multi-process store, inflates the
 * panel and starts a one-second RewardedCountDownTimer. Tapping OK from an Activity context
 * removes the panel at once. From any other context the content first shrinks and fades toward the
 * anchor view, and ResultAnimatorListener calls dismiss when that animation ends.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class RewardedResultWindow implements View.OnClickListener {

    private ViewGroup parent;

    private Context context;

    private FrameLayout layout;

    private View contentView;
    private View realContent;
    private View anchorView;
    /**
     * Package-private so that RewardedCountDownTimer can write each tick into it.
     */
    TextView timeText;

    private CountDownTimer countDownTimer;

    public RewardedResultWindow(ViewGroup parent, Context context) {
        this.parent = parent;
        this.context = context;

        if (parent == null) {
            return;
        }
        AppUtils.logEvent("RewardedResultWindow");
        LockApplication.multiProcessKv.putBoolean("showRewardResult", false);
        inflateLayout(context);
    }

    private void animateDismiss() {
        ObjectAnimator animX = ObjectAnimator.ofFloat(realContent, View.SCALE_X, 1f, 0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(realContent, View.SCALE_Y, 1f, 0f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(realContent, View.ALPHA, 1f, 0f);
        // Vertical distance from the content's centre up to the anchor's top, plus 60 dp. For
        // example, height 400, content top 100, anchor top 50 and 60 dp at density 1 give 200 +
        // 100 - 50 + 60 = 310, which is applied as -310 to move the content upward.
        int offsetY = (int) (contentView.getHeight() / 2f + contentView.getTop() - anchorView.getTop() + DensityUtil.dpToPx(context, 60f));
        // Horizontal offset that lines up the content's centre with the anchor's centre. For
        // example, anchor left 300, content left 40, width 600 and anchor width 40 give 300 - 40 -
        // 300 + 20 = -20.
        int posX = anchorView.getLeft() - contentView.getLeft() - contentView.getWidth() / 2 + anchorView.getWidth() / 2;
        ObjectAnimator animTransX = ObjectAnimator.ofFloat(realContent, View.TRANSLATION_X, posX);
        ObjectAnimator animTransY = ObjectAnimator.ofFloat(realContent, View.TRANSLATION_Y, -offsetY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY, animTransX, animTransY, animAlpha);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new ResultAnimatorListener(RewardedResultWindow.this));
        animatorSet.start();
    }

    public void dismiss() {
        // Cancelled first so no tick writes into timeText after the panel is removed, even when
        // parent is null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (parent == null) {
            return;
        }
        AppUtils.logEvent("RewardedResultWindow-dismiss");
        try {
            parent.removeView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parent instanceof BackKeyRelativeLayout) {
            if (((BackKeyRelativeLayout) parent).isDisableBackKey()) {
                ((BackKeyRelativeLayout) parent).setDisableBackKey(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            if (context instanceof Activity) {
                dismiss();
            } else {
                animateDismiss();
            }
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_rewarded_result, parent, true);
        layout = parent.findViewById(R.id.fl_result);
        layout.setOnClickListener(this);

        layout.findViewById(R.id.tv_ok).setOnClickListener(this);

        timeText = layout.findViewById(R.id.tv_time);
        long time = LockApplication.multiProcessKv.getLong("pre_rewarded_vip", 0L);
        // the reward lasts four hours from the stored start time
        time = 14400000L - (System.currentTimeMillis() - time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // GMT keeps the duration from shifting by the local offset, so 10800000 ms prints as
        // 03:00:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        countDownTimer = new RewardedCountDownTimer(this, time, 1000, format);
        countDownTimer.start();

        anchorView = layout.findViewById(R.id.anchorView);
        contentView = layout.findViewById(R.id.ll_content);
        realContent = layout.findViewById(R.id.rl_real_content);
    }
}
