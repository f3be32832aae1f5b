/*
 * A plain Dialog. onCreate strips the title and background, inflates dialog_billing, wires both
 * buttons and logs that the dialog was shown. Every click dismisses first, and only the upgrade
 * button then calls back.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

/**
 * Tells that the chosen theme is for VIP users. The upgrade button dismisses, then notifies the
 * listener, which opens the purchase screen; the close button only dismisses.
 */
public class BillingDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; the upgrade button then only dismisses, like the close button.
     */
    private TryThemeClickListener listener;

    public BillingDialog(Context context, TryThemeClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_upgrade && listener != null) {
            listener.onTryThemeClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must come before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_billing);
        findViewById(R.id.tv_upgrade).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        AppUtils.logEvent("BillingDialog");
    }

    public interface TryThemeClickListener {
        void onTryThemeClicked();
    }
}
