/*
 * Shows an update prompt in a title-less, transparent-background dialog, with the shared
 * background image loaded through Glide. Close only dismisses; update calls
 * AppUtils.requestDownload with this app's package name and then dismisses. Touches outside do not
 * close it, and each creation logs an event named after the dialog.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run after setContentView in onCreate, since it looks up views in the inflated layout.
     */
    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);

        ImageView bgView = findViewById(R.id.iv_bg);
        Glide.with(context)
                .load(R.drawable.dialog_bg)
                .into(bgView);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_update) {
        	AppUtils.requestDownload(context, context.getPackageName());
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        initViews();
        AppUtils.logEvent("UpdateDialog");
    }
}
