/*
 * onCreate sets the title, the foreground detector and the check handler. Each pause that is not a
 * finish restarts the check from a zero count. The done button saves the whitelist flag only when
 * granted has become true.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.ForegroundAppDetector;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * Guides the user to lock this app in the recents screen, so the system keeps it running. When
 * the user leaves for the recents screen, RecentsCheckHandler watches for it; once seen, the done
 * button records the app as locked in recents.
 */
public class LockedInRecentsActivity extends BaseActivity implements View.OnClickListener {
    ForegroundAppDetector recentsHelper;
    /**
     * Not set by this class; while it is false, each pause restarts the check and the done button
     * saves nothing.
     */
    boolean granted;
    TextView doneButton;
    Handler handler;
    int pendingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_locked_in_recents);
        initViews();
        titleView.setText(R.string.lock_in_recents);
        recentsHelper = new ForegroundAppDetector(getApplicationContext());
        handler = new RecentsCheckHandler(this);
        doneButton = findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause caused by the screen finishing needs no check, and after success there is
        // nothing left to watch.
        if (!granted && !isFinishing()) {
            pendingCount = 0;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending check messages so the handler, which holds this activity, stops acting on
        // a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (granted) {
            AppPrefs.setAppWhitelisted(this, true);
        }
        finish();
    }
}
