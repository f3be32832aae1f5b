/*
 * Shows a title-less dialog with a transparent window that asks for the lucky number and compares
 * the typed text with the value from AppPrefs.getLuckyNum. onCreate sets up the window before
 * inflating the layout, then initViews wires both buttons and hides cancel when no number is
 * stored. A match calls the optional listener's onCorrect and then dismisses. A mismatch clears
 * the field and shows an error. Touching outside the dialog does not close it.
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

import androidx.annotation.Nullable;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * Lucky number check dialog
 */
public class CheckLuckyNumDialog extends Dialog implements View.OnClickListener {

    /**
     * Called only after an exact text match, just before the dialog is dismissed.
     */
    public interface CheckLuckyNumDialogListener{
        void onCorrect();
    }

    @Nullable
    private CheckLuckyNumDialogListener listener;

    /**
     * Kept for preference lookups and for loading the error text.
     */
    private Context context;

    public CheckLuckyNumDialog(Context context) {
        super(context);
        this.context = context;
    }

    private View cancelButton;
    private EditText luckyNumInput;

    private void initViews(){
        cancelButton = findViewById(R.id.bt_lucky_cancel);
        View okButton = findViewById(R.id.bt_lucky_num);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        luckyNumInput = findViewById(R.id.et_lucky_num_an);

        // With no stored number, the cancel button is removed and only the confirm button stays
        // visible.
        String luckyNum = AppPrefs.getLuckyNum(context);
        if(TextUtils.isEmpty(luckyNum)){
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setListener(@Nullable CheckLuckyNumDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_lucky_num:
                final CharSequence content = luckyNumInput.getText();
                // Empty input is ignored: there is no comparison and no error, and the dialog
                // stays open.
                if(!TextUtils.isEmpty(content)){
                    // Plain string equality with no numeric parsing, so a stored "7" does not
                    // match a typed "07".
                    if (content.toString().equals(AppPrefs.getLuckyNum(context))) {
                        if(listener != null){
                            listener.onCorrect();
                        }

                        dismiss();
                    } else {
                        luckyNumInput.setText("");
                        luckyNumInput.setError(context.getText(R.string.error_lucky_num));
                    }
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
        // requestFeature must come before setContentView, because Android throws once content has
        // been added to the window.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_check_lucky_number);
        setCanceledOnTouchOutside(false);


        // Runs after setContentView, because findViewById needs the inflated layout.
        initViews();

        AppUtils.logEvent("CheckLuckyNumDialog");
    }
}
