/*
 * Shows a panel inside a BackKeyRelativeLayout where the user types a lucky number; a match opens
 * ChangePasswordActivity, a mismatch clears the field and shows an error. The constructor inflates
 * the panel into the container, so it is visible from construction until dismiss removes it. With
 * a null container the constructor and dismiss both return early and nothing is shown.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calrenex.lockpattern.password.fingerprintapplock.ChangePasswordActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

public class LuckyNumWindow implements View.OnClickListener {
    private Context context;
    private BackKeyRelativeLayout windowView, container;
    private EditText passwordInput;

    public LuckyNumWindow(BackKeyRelativeLayout layout, Context context) {
        container = layout;
        this.context = context;
        if (container == null) return;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot true adds the panel to the container right away, so findViewById below can
        // locate it there.
        layoutInflater.inflate(R.layout.layout_win_lucky_num, container, true);
        windowView = container.findViewById(R.id.ll_lucky_num);
        // A listener on the panel root makes it clickable, so taps on its background are consumed
        // and fall to the default branch.
        windowView.setOnClickListener(this);

        windowView.findViewById(R.id.bt_lucky_num).setOnClickListener(this);
        windowView.findViewById(R.id.bt_lucky_cancel).setOnClickListener(this);
        passwordInput = windowView.findViewById(R.id.et_lucky_num_an);
    }

    public void dismiss() {
        if (container == null) return;
        try {
            container.removeView(windowView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any disabled back key on the container is turned back on once the panel is gone.
        if (container.isDisableBackKey())
            container.setDisableBackKey(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lucky_num:
                Editable text = passwordInput.getText();
                // An empty entry is rejected before the comparison, whatever number is stored.
                if (TextUtils.isEmpty(text)
                        || !AppPrefs.getLuckyNum(context).equals(text.toString())) {
                    passwordInput.setText("");
                    passwordInput.setError(context.getText(R.string.error_lucky_num));
                } else {
                    // Passes the current lock type under intent_mode, with the other three extras
                    // set to fixed values.
                    int mode = AppPrefs.getLockType(context);
                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                    intent.putExtra("intent_mode", mode);
                    intent.putExtra("intent_setUp", false);
                    intent.putExtra("intent_pre_theme_id", 0);
                    intent.putExtra("intent_restore_theme", false);
                    // Needed for startActivity when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.bt_lucky_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
