/*
 * Lets the user pick one of five lock delays, stored in milliseconds and ranging from 30 seconds
 * to 30 minutes. initViews reads the saved delay from AppPrefs, checks the matching radio button
 * and seeds selectedDelay with it. Each tap writes the new delay to both selectedDelay and
 * AppPrefs at once. It then posts a DismissRunnable 500 ms later, so the new check mark is visible
 * before the dialog closes. Callers can read getSelectedDelay after the dialog is dismissed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.util.HashMap;

/**
 * Lock delay selection dialog
 */
public class DelaySelectDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;

    public DelaySelectDialog(Context context){
        super(context);
        this.context = context;
    }

    private RadioButton rb30Sec;
    private RadioButton rb1Min;
    private RadioButton rb5Min;
    private RadioButton rb10Min;
    private RadioButton rb30Min;
    /**
     * The delay last chosen, in milliseconds. It starts as the stored value, even when that value
     * matches none of the five options.
     */
    private long selectedDelay;

    private void initViews() {
        rb30Sec = findViewById(R.id.rb_30_sec);
        rb1Min = findViewById(R.id.rb_1_min);
        rb5Min = findViewById(R.id.rb_5_min);
        rb10Min = findViewById(R.id.rb_10_min);
        rb30Min = findViewById(R.id.rb_30_min);

        // Exact match only: for example, 300000 = 5 × 60 × 1000 checks the 5-minute button. Any
        // other stored value leaves every button unchecked.
        final long delay = AppPrefs.getLockDelay(context);
        if(delay == 30000L) {
            rb30Sec.setChecked(true);
        } else if(delay == 60000L) {
            rb1Min.setChecked(true);
        } else if(delay == 300000L) {
            rb5Min.setChecked(true);
        } else if(delay == 600000L) {
            rb10Min.setChecked(true);
        } else if(delay == 1800000L) {
            rb30Min.setChecked(true);
        }
        selectedDelay = delay;

        rb30Sec.setOnClickListener(this);
        rb1Min.setOnClickListener(this);
        rb5Min.setOnClickListener(this);
        rb10Min.setOnClickListener(this);
        rb30Min.setOnClickListener(this);
    }

    /**
     * Returns the stored delay unchanged if no option was tapped.
     */
    public long getSelectedDelay() {
        return selectedDelay;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<>();

        switch (view.getId()) {
            case R.id.rb_30_sec:
                // Each case sets the field and the preference to the same value, so they never
                // disagree after a tap.
                selectedDelay = 30000L;
                AppPrefs.setLockDelay(context, 30000L);
                params.put("LockDelayTime", "30sec");
                break;
            case R.id.rb_1_min:
                selectedDelay = 60000L;
                AppPrefs.setLockDelay(context, 60000L);
                params.put("LockDelayTime", "1min");
                break;
            case R.id.rb_5_min:
                selectedDelay = 300000L;
                AppPrefs.setLockDelay(context, 300000L);
                params.put("LockDelayTime", "5min");
                break;
            case R.id.rb_10_min:
                selectedDelay = 600000L;
                AppPrefs.setLockDelay(context, 600000L);
                params.put("LockDelayTime", "10min");
                break;
            case R.id.rb_30_min:
                selectedDelay = 1800000L;
                AppPrefs.setLockDelay(context, 1800000L);
                params.put("LockDelayTime", "30min");
                break;
        }
        // new Handler() binds to the calling thread's Looper, which is the UI thread for click
        // callbacks. The dismissal therefore runs there after 500 ms.
        new Handler().postDelayed(new DismissRunnable(this), 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window feature and background are set before this call, as requestFeature requires.
        setContentView(R.layout.ldialog_select_delay);

        initViews();
    }
}
