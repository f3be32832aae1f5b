/*
 * Asks the user for a lucky number and stores it with AppPrefs.setLuckyNum. The window setup
 * matches the checking dialog. When no number is stored yet, the cancel button is hidden.
 * Non-empty input is saved as typed, replacing any earlier value, and the dialog closes. Empty
 * input leaves the dialog open.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * Lucky number setup dialog
 */
public class LuckyNumDialog extends Dialog implements View.OnClickListener {

    public LuckyNumDialog(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;
    private View cancelButton;
    private EditText luckyNumInput;

    private void initViews() {
        cancelButton = findViewById(R.id.bt_lucky_cancel);
        View okButton = findViewById(R.id.bt_lucky_num);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        luckyNumInput = findViewById(R.id.et_lucky_num_an);
        String luckyNum = AppPrefs.getLuckyNum(context);
        if(TextUtils.isEmpty(luckyNum)) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_lucky_num:
                final CharSequence content = luckyNumInput.getText();
                // Any non-empty text is accepted, and no format check happens here.
                if(!TextUtils.isEmpty(content)) {
                    AppPrefs.setLuckyNum(context, content.toString());
                    dismiss();
                }
                break;
            case R.id.bt_lucky_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_lucky_number);
        setCanceledOnTouchOutside(false);

        initViews();

        AppUtils.logEvent("LuckyNumDialog");
    }
}
