/*
 * A dialog with a close button and a yearly-offer row. A tap on either one dismisses the dialog
 * and then tells an optional listener which was tapped. onCreate makes the window title-less and
 * transparent, loads the layout, stops touches outside from dismissing it, and only then wires up
 * the views.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

public class BillingQuitDialog extends Dialog implements View.OnClickListener {

    private QuitDialogListener listener;

    public BillingQuitDialog(Context context, QuitDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    private void initViews() {
        TextView tvDesc = findViewById(R.id.tv_desc);
        findViewById(R.id.ll_yearly).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tvDesc.setText(String.format(getContext().getResources().getString(R.string.billing_yearly_desc), "$4.99"));
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before calling the listener, and a null listener is allowed.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                if (listener != null) {
                    listener.onCloseClicked();
                }
                break;
            case R.id.ll_yearly:
                dismiss();
                if (listener != null) {
                    listener.onYearlyClicked();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must be called before setContentView, so the window is set up first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_billing_quit);
        setCanceledOnTouchOutside(false);
        // initViews has to run after setContentView, because findViewById searches the loaded
        // content view.
        initViews();
        AppUtils.logEvent("BillingQuitDialog");
    }

    public interface QuitDialogListener {

        void onCloseClicked();

        void onYearlyClicked();
    }
}
