/*
 * Inflates a prompt card into the given BackKeyRelativeLayout and wires its buttons. The start
 * button opens BillingAndRewardHelperActivity, and the close button calls dismiss. dismiss removes
 * the card, notifies the DismissListener and re-enables the back key if it was disabled. The
 * listener is set after construction, so it only hears later dismissals.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingAndRewardHelperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

/**
 * 试用vip的引导
 */

public class TrialPromptView implements View.OnClickListener {
    private BackKeyRelativeLayout layout;
    private Context context;
    private BackKeyRelativeLayout trialView;
    private TextView titleView, descView, startButton;
    private int type;
    private DismissListener dismissListener;

    public TrialPromptView(BackKeyRelativeLayout backKeyLayout, Context context, int type) {
        this.layout = backKeyLayout;
        this.context = context;
        this.type = type;
        // With no layout, dismiss returns at once, so no view is inflated and the object stays
        // inert.
        if (layout == null) {
            dismiss();
            return;
        }
        int layoutId;
        // Type 3 picks the free-trial layout and any other type the billing-theme one. Both must
        // contain ll_billing_theme, because it is looked up either way.
        if (type == 3) {
            layoutId = R.layout.layout_win_free_trial;
        } else {
            layoutId = R.layout.layout_win_billing_theme;
        }
        LayoutInflater.from(context).inflate(layoutId, backKeyLayout, true);
        trialView = backKeyLayout.findViewById(R.id.ll_billing_theme);
        trialView.setOnClickListener(this);
        titleView = trialView.findViewById(R.id.tv_title);
        descView = trialView.findViewById(R.id.tv_desc);
        startButton = trialView.findViewById(R.id.tv_start);
        // Without a start button the card stays shown, but the close button is not wired and the
        // type 1 texts are not set.
        if (startButton == null) return;
        startButton.setOnClickListener(this);
        trialView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Type 1 replaces the layout's texts; other types keep the texts the layout defines.
        if (type == 1) {
            titleView.setText(R.string.try_no_ad);
            descView.setText(R.string.try_no_ad_content);
            startButton.setText(R.string.start_free_trial);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Each call notifies the listener again, even when the card is already gone.
     */
    public void dismiss() {
        if (layout == null) return;
        try {
            layout.removeView(trialView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.dismissListener != null)
            this.dismissListener.onDismiss();
        // The back key is re-enabled only after the listener has run.
        if (layout.isDisableBackKey()) {
            layout.setDisableBackKey(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the card itself matches no case. Its listener just takes the click, so the
        // click does not reach views underneath.
        switch (v.getId()) {
            case R.id.tv_start: {
                try {
                    // NEW_TASK lets a non-Activity context start the activity. The request and
                    // billing id extras are passed as given.
                    Intent intent = new Intent(context, BillingAndRewardHelperActivity.class);
                    intent.putExtra("intent_request", 1);
                    intent.putExtra("intent_billing_id", "10002");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.iv_close: {
                dismiss();
            }
            break;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
