/*
 * Shows a panel offering a rewarded ad inside a host ViewGroup and tracks its progress in the
 * state field. Tapping start marks the panel as loading and registers a broadcast receiver for
 * "intent_reward_stat". It then either asks the listener for the ad (Activity context) or launches
 * BillingAndRewardHelperActivity as a new task. The receiver closes the panel on stat 4 or swaps
 * in the load failure layout on stat 3. dismiss unregisters the receiver, removes the panel and
 * notifies the listener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingAndRewardHelperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

public class RewardAdWindow implements View.OnClickListener {
    // 0: idle, 1: loading the ad, 2: showing the load failure layout
    private int state = 0;

    private RewardAdListener listener;

    private ViewGroup parent;

    private Context context;

    private BackKeyRelativeLayout layout;

    private TextView startButton;
    private View loadingView;
    private RewardStatReceiver statReceiver;

    public RewardAdWindow(ViewGroup parent, Context context, RewardAdListener listener) {
        this.parent = parent;
        this.context = context;
        this.listener = listener;

        if (parent == null) {
            return;
        }
        AppUtils.logEvent("RewardAdWindow");
        inflateLayout(context, R.layout.layout_rewardad_get_vip);
    }

    /**
     * Unregisters the receiver before the parent check, so it is released even when no panel was
     * inflated; the listener is told only when a parent exists.
     */
    public void dismiss() {
        if (statReceiver != null) {
            try {
                context.unregisterReceiver(statReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            statReceiver = null;
        }
        if (parent == null) {
            return;
        }
        AppUtils.logEvent("RewardAdWindow-dismiss");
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

        if (listener != null) {
            listener.onRewardDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_start) {
            // Ignores taps while an ad is loading; from the failure layout (state 2) a tap retries
            // and goes back to state 1.
            if (state != 1) {
                startButton.setText(R.string.loading);
                state = 1;
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction("intent_reward_stat");
                // Registered at most once per window, so a retry after a failure reuses the same
                // receiver instead of registering a second one.
                if (statReceiver == null) {
                    statReceiver = new RewardStatReceiver();
                    context.registerReceiver(statReceiver, filter);
                }
                if (context instanceof Activity) {
                    if (listener != null) {
                        listener.onRewardRequested();
                    }
                } else {
                    try {
                        Intent intent = new Intent(context, BillingAndRewardHelperActivity.class);
                        intent.putExtra("intent_request", 2);
                        // Needed to start an activity from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called again on failure with the second layout, so both layouts need views with ids
     * brl_win_reward, tv_start and iv_close; fl_loading may be missing because its uses are
     * null-checked.
     */
    private void inflateLayout(Context context, int layoutRes) {
        LayoutInflater.from(context).inflate(layoutRes, parent, true);
        layout = parent.findViewById(R.id.brl_win_reward);
        layout.setOnClickListener(this);
        startButton = layout.findViewById(R.id.tv_start);
        layout.findViewById(R.id.iv_close).setOnClickListener(this);

        loadingView = layout.findViewById(R.id.fl_loading);
        startButton.setOnClickListener(this);
        if (this.context instanceof Activity) {
        }
    }

    private class RewardStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches neither case and is only logged.
            int stats = intent.getIntExtra("stat", -1);
            Log.i("RewardAdWindow", "onReceive: " + stats);
            // 4 closes the window, 3 switches to the load failure layout
            if (stats == 4) {
                dismiss();
            } else if (stats == 3) {
                // Without an inflated panel there is nothing to swap, so the window just closes.
                if (parent == null || layout == null) {
                    dismiss();
                } else if (state != 2) {
                    parent.removeView(layout);
                    state = 2;
                    inflateLayout(RewardAdWindow.this.context, R.layout.layout_load_reward_ad_fail);
                }
            }
        }
    }

    public interface RewardAdListener {
        void onRewardRequested();
        void onRewardDismissed();
    }
}
