/*
 * Shows a lock-screen prompt placed in the upper part of the screen. The checkbox starts from the
 * AppPrefs lock-screen flag and writes that flag back on every change. The open button marks the
 * prompt as shown, broadcasts the action "intent_lockscreen_enable" with LockScreenEnabled set to
 * true, and closes the dialog. The close icon only dismisses. The background image is loaded
 * through Glide.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * Lock screen prompt dialog
 */
public class LockScreenDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;

    public LockScreenDialog(Context context) {
        super(context);
        this.context = context;

    }

    private AppCompatCheckBox checkbox;

    private void initViews() {
        checkbox = findViewById(R.id.checkbox);
        // The checkbox is set before its listener is attached, so showing the current state does
        // not write it back.
        checkbox.setChecked(AppPrefs.isLockScreenEnabled(context));
        checkbox.setOnCheckedChangeListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);

        final ImageView imageView = findViewById(R.id.iv_bg);

        // Glide loads the drawable as a bitmap and sets it on the image view when it is ready.
        Glide.with(context).asBitmap()
                .load(R.drawable.lockscreen_dialog)
                .into(imageView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists each toggle immediately, whether or not the open button is later tapped.
        AppPrefs.setLockScreenEnabled(context, isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_open:
                AppPrefs.setLockScreenShown(context, true);
                final Intent intent =new Intent("intent_lockscreen_enable");
                // The extra is always true here, whatever the checkbox currently shows.
                intent.putExtra("LockScreenEnabled", true);
                context.sendBroadcast(intent);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP gravity, y is an offset from the top edge. For example, a 1920 px tall screen
        // gives 1920 / 7 = 274 px.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.y = DensityUtil.getScreenHeight(context) / 7;
        window.setAttributes(params);

        // This is still before setContentView, so requestFeature is allowed here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_lockscreen);
        setCanceledOnTouchOutside(false);

        initViews();

        AppUtils.logEvent("LockScreenDialog");
    }
}
