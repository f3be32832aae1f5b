/*
 * Shows a dialog with a transparent background and no title that asks the user to grant
 * accessibility access, with a cancel button and an install button. onCreate inflates the layout
 * and then points both buttons at this dialog's onClick. onClick reports the choice to the
 * optional PermitListener and then dismisses the dialog. The install path also opens the
 * accessibility settings and a permission guide, in that order.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;

public class AccessibilityPermitDialog extends Dialog implements View.OnClickListener {
    private PermitListener listener;
    private Context context;

    public AccessibilityPermitDialog(Context context, PermitListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void setupListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_install).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_install:
                if (listener != null) {
                    listener.onInstallClick();
                }
                // The listener is told first, then both settings screens are launched; dismiss
                // comes last in either branch.
                AccessibilityHelperService.openAccessibilitySettings(context);
                SystemUtil.openPermissionListGuide(context);
                dismiss();
                break;

        }

    }

    public interface PermitListener {

        void onCancel();

        void onInstallClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The title feature has to be requested before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_accessibility_permit);
        setupListeners();
    }
}
