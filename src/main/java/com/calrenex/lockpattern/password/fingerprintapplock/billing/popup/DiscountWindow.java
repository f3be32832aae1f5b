/*
 * Inflates a discount offer panel into a ViewGroup from the caller and pops its image in with a
 * scale animation. Taps on the close and discount views go to a DiscountListener, and then the
 * panel is removed. Confirming from a context that isn't an Activity also starts
 * BillingAndRewardHelperActivity as a new task. A null parent turns both construction and dismiss
 * into no-ops.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingAndRewardHelperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

public class DiscountWindow implements View.OnClickListener {

    private DiscountListener listener;

    private ViewGroup parent;

    private Context context;

    private BackKeyRelativeLayout layout;

    public DiscountWindow(ViewGroup parent, Context context, DiscountListener listener) {
        this.parent = parent;
        this.context = context;
        this.listener = listener;

        // With no parent nothing is inflated and layout stays null; dismiss checks parent first,
        // so it never reaches layout.
        if (parent == null) {
            return;
        }
        initView(context);
        AppUtils.logEvent("BillingDiscountWindow");
    }

    private void initView(Context context) {
        // attachToRoot is true, so the panel is placed inside parent and is then found by id
        // below.
        LayoutInflater.from(context).inflate(R.layout.layout_vip_discount, parent, true);
        layout = parent.findViewById(R.id.brl_win_discount);
        // Setting a listener makes the root clickable, so taps on the backdrop are consumed and
        // match neither branch in onClick.
        layout.setOnClickListener(this);

        layout.findViewById(R.id.iv_close).setOnClickListener(this);
        View v = layout.findViewById(R.id.tv_discount);
        // Without the discount view the offer can't be confirmed, so the panel reports itself
        // closed and removes itself at once.
        if (v == null) {
            if (listener != null) {
                listener.onDiscountClosed();
            }
            dismiss();
            return;
        }
        v.setOnClickListener(this);

        View discountView = layout.findViewById(R.id.iv_discount);
        // Grows the image from zero to full size on both axes together over 350 ms.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(discountView, View.SCALE_X, 0f, 1f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(discountView, View.SCALE_Y, 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animScaleX, animScaleY);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new DiscountAnimatorListener(DiscountWindow.this));
        animatorSet.start();

        if (this.context instanceof Activity) {
        }
    }

    public void dismiss() {
        if (parent == null) {
            return;
        }
        AppUtils.logEvent("BillingDiscountWindow-dismiss");
        try {
            parent.removeView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears a disabled back-key flag on the host so back presses work again once the panel is
        // gone.
        if (parent instanceof BackKeyRelativeLayout) {
            if (((BackKeyRelativeLayout) parent).isDisableBackKey()) {
                ((BackKeyRelativeLayout) parent).setDisableBackKey(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (listener != null) {
                listener.onDiscountClosed();
            }
            dismiss();
        } else if (id == R.id.tv_discount) {
            if (listener != null) {
                listener.onDiscountConfirmed();
            }
            dismiss();
            // An Activity context skips the launch. Otherwise the helper activity starts with
            // request code 1 and billing id "10003", and FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from a non-Activity context.
            if (!(context instanceof Activity)) {
                try {
                    Intent intent = new Intent(context, BillingAndRewardHelperActivity.class);
                    intent.putExtra("intent_request", 1);
                    intent.putExtra("intent_billing_id", "10003");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface DiscountListener {
        void onDiscountConfirmed();
        void onDiscountClosed();
    }
}
