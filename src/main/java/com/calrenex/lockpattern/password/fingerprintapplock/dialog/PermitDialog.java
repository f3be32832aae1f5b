/*
 * Guides the user through up to three permissions: app usage, drawing overlays and auto start,
 * each shown as a row with a switch. initViews hides every row that RomManager reports as not
 * needed or already granted. Turning a switch on opens the matching system screen. For usage and
 * overlay it also starts PermitHandler polling, which brings MainActivity to the front once the
 * permission is granted. syncSwitchStates re-reads each visible row, locks granted switches,
 * highlights the first missing permission and reports whether all are granted. Back presses and
 * outside touches are ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.UsageAccessHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.view.PermitIndicatorLayout;
import com.calrenex.lockpattern.password.fingerprintapplock.view.PermitLinearLayout;

/**
 * Permission setup dialog
 */
public class PermitDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    public PermitDialog(Context context) {
        super(context);
        // Settings screens and the MainActivity casts below all use getOwnerActivity, so they
        // depend on this context being a MainActivity.
        if(context instanceof MainActivity) {
            setOwnerActivity((MainActivity) context);
        }
    }

    /**
     * Created on the constructing thread, so polling messages run on that thread's Looper.
     */
    private Handler handler = new PermitHandler();

    /**
     * Uses the application context, which requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with
     * SINGLE_TOP reuses an existing MainActivity instance instead of stacking a new one.
     */
    public static void startMainActivity() {
        final Intent intent = new Intent();
        intent.setClass(LockApplication.getInstance(), MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        LockApplication.getInstance().startActivity(intent);
    }

    /**
     * Set when the overlay row is hidden at start or overlay permission is found granted. Callers
     * can also set it, and syncSwitchStates then treats overlay as granted.
     */
    private boolean overdrawSkipped;
    private PermitLinearLayout contentLayout;
    private PermitIndicatorLayout usageLayout;
    private PermitIndicatorLayout overdrawLayout;
    private PermitIndicatorLayout autoRunLayout;
    private SwitchCompat autoRunSwitch;
    private SwitchCompat overdrawSwitch;
    private SwitchCompat usageSwitch;


    private void initViews(){
        contentLayout = findViewById(R.id.pll_content);
        usageLayout = findViewById(R.id.ll_usage);
        overdrawLayout = findViewById(R.id.ll_overdraw);
        autoRunLayout = findViewById(R.id.ll_autoRun);
        autoRunSwitch = findViewById(R.id.sc_auto_run);
        overdrawSwitch = findViewById(R.id.sc_overdraw);
        usageSwitch = findViewById(R.id.sc_app_usage);

        usageSwitch.setOnCheckedChangeListener(this);
        overdrawSwitch.setOnCheckedChangeListener(this);
        autoRunSwitch.setOnCheckedChangeListener(this);

        // The row stays visible only when the API is supported and the permission is still
        // missing.
        if(RomManager.isApiSupported() && !RomManager.isAppPermissionGranted(getContext())) {
        } else {
            usageLayout.setVisibility(View.GONE);
        }

        // The row stays visible only when overlay is reported denied and drawing is not possible.
        // Otherwise it is hidden and counted as skipped.
        if(RomManager.isOverlayPermissionDenied(getContext())
                && !RomManager.canDrawOverlays(getContext())) {
        } else {
            overdrawLayout.setVisibility(View.GONE);
            overdrawSkipped = true;
        }

        if(RomManager.requiresAutoStart() && !RomManager.isAutoStartAllowed(getContext())) {
        } else {
            autoRunLayout.setVisibility(View.GONE);
        }
    }

    public boolean isOverdrawSkipped() {
        return overdrawSkipped;
    }

    public void setOverdrawSkipped(boolean overdrawSkipped) {
        this.overdrawSkipped = overdrawSkipped;
    }

    /**
     * Stops only the pending overlay poll; a usage poll keeps running.
     */
    public void cancelOverdrawCheck(){
        handler.removeMessages(PermitHandler.MESSAGE_PERMIT_OVERDRAW);
    }

    public boolean syncSwitchStates() {
        // Drops every pending poll of both kinds. Polling resumes only when a switch is turned on
        // again.
        handler.removeCallbacksAndMessages(null);
        boolean isAllOpen = true;
        boolean isFirstOpen = true;
        // Hidden rows are skipped here, so they never make isAllOpen false.
        if(usageLayout.getVisibility() == View.VISIBLE) {
            final boolean open = RomManager.isAppPermissionGranted(getContext());

            // The listener is detached while the state is set, so setChecked(true) cannot reopen
            // the settings screen through onCheckedChanged.
            usageSwitch.setOnCheckedChangeListener(null);
            usageSwitch.setChecked(open);
            // A granted switch is disabled so it cannot be turned back off.
            usageSwitch.setEnabled(!open);
            usageLayout.setChecked(open);
            usageSwitch.setOnCheckedChangeListener(this);

            isAllOpen &= open;
            if(!open){
                // isFirstOpen stays true until a missing row is highlighted, so only the first
                // missing row gets highlighted. For example, with usage granted and both overlay
                // and auto start missing, only the overlay row is highlighted.
                isFirstOpen = false;
                contentLayout.highlightRow(R.id.sc_app_usage);
            }
        }

        if(overdrawLayout.getVisibility() == View.VISIBLE) {
            // Starting from the skipped flag lets the row show as on after
            // setOverdrawSkipped(true), even when overlays are still blocked.
            boolean open = overdrawSkipped;
            if(RomManager.canDrawOverlays(getContext())){
                overdrawSkipped = true;
                open = true;
                // Once overlay is granted, both the handler poll and the activity's app-ops
                // watching stop.
                cancelOverdrawCheck();
                ((MainActivity) getOwnerActivity()).stopWatchingAppOps();

            }

            overdrawSwitch.setOnCheckedChangeListener(null);
            overdrawSwitch.setChecked(open);
            overdrawLayout.setChecked(open);
            overdrawSwitch.setEnabled(!open);
            overdrawSwitch.setOnCheckedChangeListener(this);
            isAllOpen &= open;
            if(!open && isFirstOpen){
                isFirstOpen = false;
                contentLayout.highlightRow(R.id.sc_overdraw);
            }
        }

        if(autoRunLayout.getVisibility() == View.VISIBLE) {
            // Unlike the other two rows, this switch stays enabled even when auto start is
            // allowed.
            boolean open = RomManager.isAutoStartAllowed(getContext());

            autoRunSwitch.setOnCheckedChangeListener(null);
            autoRunSwitch.setChecked(open);
            autoRunLayout.setChecked(open);
            autoRunSwitch.setOnCheckedChangeListener(this);

            isAllOpen &= open;
            if(!open && isFirstOpen) {
                contentLayout.highlightRow(R.id.sc_auto_run);
            }
        }

        return isAllOpen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning a switch on does anything; turning it off is ignored.
        if(!isChecked) {
            return;
        }

        switch (buttonView.getId()) {
            case R.id.sc_app_usage:
                RomManager.openAppSettings(getOwnerActivity());
                // The first check comes 200 ms after the settings screen opens, then PermitHandler
                // repeats it every 160 ms.
                handler.sendMessageDelayed(handler.obtainMessage(PermitHandler.MESSAGE_PERMIT_USAGE), 200);
                break;
            case R.id.sc_overdraw:
                RomManager.requestOverlayPermission(getOwnerActivity());
                handler.sendMessageDelayed(handler.obtainMessage(PermitHandler.MESSAGE_PERMIT_OVERDRAW), 200);
                ((MainActivity) getOwnerActivity()).startWatchingAppOps();
                break;
            case R.id.sc_auto_run:
                // Auto start is not polled; its state refreshes only through syncSwitchStates.
                RomManager.openAutoStartSettings(getOwnerActivity());
                break;
        }
    }

    @Override
    public void onBackPressed(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the content behind the dialog to 70%.
        window.setDimAmount(0.7f);
        setContentView(R.layout.dialog_permit);
        setCanceledOnTouchOutside(false);
        initViews();
        AppUtils.logEvent("PermitDialog");
    }

    /**
     * An inner class, so it can reach the dialog's handler field and owner activity. Each message
     * re-posts itself every DELAY_INTERVAL × 2 = 160 ms until its permission is granted.
     */
    private class PermitHandler extends Handler {
        private static final int MESSAGE_PERMIT_USAGE = 100;
        private static final int MESSAGE_PERMIT_OVERDRAW = 101;
        private static final int DELAY_INTERVAL = 80;

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_PERMIT_USAGE) {
                Log.i("PermitDialog", "MESSAGE_PERMIT_USAGE");
                // Once usage access is granted, no message is re-posted, which ends this loop, and
                // MainActivity is brought to the front.
                if(UsageAccessHelper.hasUsageAccess(LockApplication.getInstance())){
                    startMainActivity();
                } else {
                    handler.sendMessageDelayed(obtainMessage(MESSAGE_PERMIT_USAGE), DELAY_INTERVAL * 2);
                }
            } else if(msg.what == MESSAGE_PERMIT_OVERDRAW) {
                Log.i("PermitDialog", "MESSAGE_PERMIT_OVERDRAW");
                // On grant, the loop ends, app-ops watching stops and MainActivity is brought to
                // the front.
                if(RomManager.canDrawOverlays(LockApplication.getInstance())) {
                    Log.i("PermitDialog", "MESSAGE_PERMIT_OVERDRAW  enabled");
                    ((MainActivity) getOwnerActivity()).stopWatchingAppOps();
                    startMainActivity();
                } else {
                    handler.sendMessageDelayed(obtainMessage(MESSAGE_PERMIT_OVERDRAW), DELAY_INTERVAL * 2);
                }
            }
        }
    }
}
