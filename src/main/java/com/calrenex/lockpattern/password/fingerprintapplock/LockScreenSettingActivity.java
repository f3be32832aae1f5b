/*
 * Settings screen for the app's lock screen. A master switch turns the lock screen on and off, and
 * a dependent switch controls its password. Turning the master off forces the password setting
 * off, greys out both dependent controls and broadcasts the new state. The turn-off-system-lock
 * text is hidden unless the system keyguard is secure.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.m;

/**
 * Both switches share onCheckedChanged, which tells them apart by view id.
 */
public class LockScreenSettingActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SwitchCompat lockScreenSwitch;
    private TextView turnOffSysText;
    private SwitchCompat lockScreenPasswordSwitch ;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.safe_lockscreen);

        turnOffSysText = (TextView) findViewById(R.id.tv_turn_off_sys);
        turnOffSysText.setOnClickListener(new TurnOffSysLockClickListener(this)); // 关闭系统屏幕锁,

        lockScreenSwitch = (SwitchCompat)findViewById(R.id.sc_lock_screen) ;
        //初始化
        boolean lockScreenEnabled = AppPrefs.isLockScreenEnabled(this);
        lockScreenSwitch.setChecked(lockScreenEnabled);
        // The listener is attached after setChecked, so restoring the saved state neither saves it
        // again nor broadcasts.
        lockScreenSwitch.setOnCheckedChangeListener(this);

        lockScreenPasswordSwitch = (SwitchCompat) findViewById(R.id.sc_lock_screen_psw);
        if(!lockScreenEnabled){
            lockScreenPasswordSwitch.setChecked(false);
            lockScreenPasswordSwitch.setEnabled(false);
            lockScreenPasswordSwitch.setTextColor(getResources().getColor(R.color.secondary_text));
            // While the lock screen is off, the password preference is written false each time the
            // screen opens.
            AppPrefs.setLockScreenPasswordEnabled(this,false);
            turnOffSysText.setEnabled(false);

            turnOffSysText.setTextColor(getResources().getColor(R.color.secondary_text));
        }else{
            lockScreenPasswordSwitch.setChecked(AppPrefs.isLockScreenPasswordEnabled(this));
        }
        // Attached after the setChecked(false) above, so that forced reset fires no callback.
        lockScreenPasswordSwitch.setOnCheckedChangeListener(this);

        //如果系统不是安全锁，则隐藏此项
        if (!isKeyguardSecure()) {
            turnOffSysText.setVisibility(View.GONE);
        }
    }

    public boolean isKeyguardSecure() {
        boolean secure = false;
        try {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                secure = km.isKeyguardSecure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secure;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton.getId() == R.id.sc_lock_screen){
            AppPrefs.setLockScreenEnabled(this, b);
            //同步其他子设置
            if(b){
                lockScreenPasswordSwitch.setEnabled(true);
                lockScreenPasswordSwitch.setTextColor(getResources().getColor(R.color.primary_text));
                turnOffSysText.setEnabled(true);
                turnOffSysText.setTextColor(getResources().getColor(R.color.primary_text));
            }else {
                // The password listener is attached by now, so unchecking a checked switch calls
                // onCheckedChanged again and stores password-enabled as false.
                lockScreenPasswordSwitch.setChecked(false);
                lockScreenPasswordSwitch.setEnabled(false);
                lockScreenPasswordSwitch.setTextColor(getResources().getColor(R.color.secondary_text));
                turnOffSysText.setEnabled(false);
                turnOffSysText.setTextColor(getResources().getColor(R.color.secondary_text));
            }
            // Sent for both on and off, carrying the new value under LockScreenEnabled.
            Intent lockScreenIntent = new Intent("intent_lockscreen_enable");
            lockScreenIntent.putExtra("LockScreenEnabled", b);
            sendBroadcast(lockScreenIntent);
        }else if(compoundButton.getId() == R.id.sc_lock_screen_psw){
            AppPrefs.setLockScreenPasswordEnabled(this, b);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        // initWindow runs before setContentView, and initViews after it, because its findViewById
        // calls need the inflated layout.
        initWindow();
        setContentView(R.layout.activity_lockscreen_setting);
        initViews();
    }
}
