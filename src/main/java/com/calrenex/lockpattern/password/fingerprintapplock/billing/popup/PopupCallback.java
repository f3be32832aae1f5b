/*
 * Inflates the VIP popup into the given parent, removes it again and tells the listener at each
 * step. The constructor wires clicks on the popup and its close button. For a user with the
 * rewarded VIP but no paid ad removal, it also starts a one-second countdown of what is left of
 * the trial. dismiss() cancels that timer, takes the layout out of the parent, lets a
 * BackKeyRelativeLayout parent use the back key again and reports the dismissal.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * VIP popup inflated into a parent view group. A user on the rewarded trial also sees the time
 * the trial still runs. With a null parent it stays inert.
 */
public class PopupCallback implements View.OnClickListener {

    private ViewGroup parent;

    private PopupCallbackListener listener;

    private View layout;

    TextView timeText;

    private CountDownTimer countDownTimer;

    public PopupCallback(ViewGroup parent, Context context, PopupCallbackListener listener) {
        this.parent = parent;
        this.listener = listener;

        // With no parent nothing is inflated and no show is reported, so layout stays null and a
        // later dismiss() returns without calling onPopupDismissed().
        if (parent == null) {
            return;
        }
        AppUtils.logEvent("PopupCallback");
        LayoutInflater.from(context).inflate(R.layout.layout_vip_popup, parent, true);
        layout = parent.findViewById(R.id.rl_vip_popup);
        // The popup body takes clicks that onClick ignores, so touches do not reach the views
        // beneath it.
        layout.setOnClickListener(this);
        layout.findViewById(R.id.iv_close).setOnClickListener(this);
        if (!AppPrefs.isPaidForAd(null) && AppPrefs.isRewardedForVip(null)) {
            timeText = layout.findViewById(R.id.tv_time);
            // the trial lasts four hours from the stored start time
            long time = 14400000L - (System.currentTimeMillis() - LockApplication.multiProcessKv.getLong("pre_rewarded_vip", 0L));
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Formatting in GMT makes the remaining milliseconds read as a duration: 14,400,000 ms
            // shows as 04:00:00, with no shift by the local offset.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            countDownTimer = new DiscountCountDownTimer(this, time, 1000, format);
            countDownTimer.start();
        }
        if (listener != null) {
            listener.onPopupShown();
        }
    }

    /**
     * Removes the popup once; later calls only stop the timer.
     */
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Layout is null on a second call or when there never was a parent, so the removal and the
        // dismissed callback happen at most once.
        if (parent == null || layout == null) {
            return;
        }
        parent.removeView(layout);
        layout = null;
        if (parent instanceof BackKeyRelativeLayout) {
            if (((BackKeyRelativeLayout) parent).isDisableBackKey()) {
                ((BackKeyRelativeLayout) parent).setDisableBackKey(false);
            }
        }
        if (listener != null) {
            listener.onPopupDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public interface PopupCallbackListener {
        void onPopupShown();

        void onPopupDismissed();
    }
}
