/*
 * RelativeLayout that takes the back key away from normal dispatch whenever a listener is set. The
 * disable flag is only stored and read back here, so the listener decides what it means.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the overlay windows. A back press is handed to the listener's handleBackKey; the flag
 * set with setDisableBackKey tells the listener that a popup is open and should close first.
 */
public class BackKeyRelativeLayout extends RelativeLayout {
    private BackKeyListener listener;
    private boolean disableBackKey;

    public BackKeyRelativeLayout(Context context) {
        super(context);
    }

    public BackKeyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(BackKeyListener listener) {
        this.listener = listener;
    }

    public void setDisableBackKey(boolean disable) {
        disableBackKey = disable;
    }

    public boolean isDisableBackKey() {
        return disableBackKey;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener set, back goes through normal dispatch like any other key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            // Back arrives as a DOWN and then an UP; calling on UP only gives one handleBackKey
            // per press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.handleBackKey();
            }
            // Both the DOWN and the UP are consumed, so no child or window handler sees either
            // half of the press.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface BackKeyListener {
        void onBackKeyPressed();

        void handleBackKey();
    }
}
