/*
 * Shows a lucky-number recovery prompt inside the given container. A correct entry removes the
 * prompt, hides the lock screen and opens ChangePasswordActivity in a new task with the current
 * lock type. A wrong entry clears the field and shows an error. A null container leaves the
 * overlay inert.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.ChangePasswordActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

public class LuckyNumberOverlay implements View.OnClickListener {

    private LockScreenWindow lockScreen;
    private BackKeyRelativeLayout luckyView;
    private EditText numberInput;
    private Context context;
    private RelativeLayout container;

    public LuckyNumberOverlay(LockScreenWindow lockScreen,RelativeLayout container, Context context) {
        this.lockScreen = lockScreen;
        this.container = container;
        this.context = context;
        // With no container, nothing is inflated or wired, so no clicks ever arrive and
        // removeOverlay returns early.
        if(this.container == null) return;
        LayoutInflater.from(context).inflate(R.layout.layout_win_lucky_num,this.container,true);
        luckyView = this.container.findViewById(R.id.ll_lucky_num);
        // The root is clickable but matches no case in onClick, so taps on the backdrop are
        // consumed without closing the prompt.
        luckyView.setOnClickListener(this);
        luckyView.findViewById(R.id.bt_lucky_num).setOnClickListener(this);
        luckyView.findViewById(R.id.bt_lucky_cancel).setOnClickListener(this);
        numberInput = luckyView.findViewById(R.id.et_lucky_num_an);
    }

    public void removeOverlay(){
        if(container == null) return;
        try {
            container.removeView(luckyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_lucky_cancel:
                removeOverlay();
                break;
            case R.id.bt_lucky_num:
                CharSequence num = numberInput.getText();
                // Empty input is rejected before any comparison, and a match must equal the stored
                // value exactly as text.
                if(!TextUtils.isEmpty(num) && AppPrefs.getLuckyNum(context).equals(num.toString())){
                    removeOverlay();
                    lockScreen.hideLockScreen();
                    int mode = AppPrefs.getLockType(context);
                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                    intent.putExtra("intent_mode",mode);
                    intent.putExtra("intent_setUp",false);
                    intent.putExtra("intent_pre_theme_id",0);
                    intent.putExtra("intent_restore_theme",false);
                    // NEW_TASK is required because the context passed in need not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    numberInput.setText("");
                    numberInput.setError(context.getText(R.string.error_lucky_num));
                }
                break;
        }
    }
}
