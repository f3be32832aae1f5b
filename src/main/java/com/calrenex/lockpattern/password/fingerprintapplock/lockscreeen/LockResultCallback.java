/*
 * Handles a lock check for a LockInputView: success hides the guide text and the lock screen,
 * while failure shows the guide text for a short time.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.text.TextUtils;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.LockListener;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class LockResultCallback implements LockListener.ResultListener {

    LockResultCallback(LockInputView owner) {
        this.owner = owner;
    }

    final LockInputView owner;

    @Override
    public void onResult(boolean success) {
        if (success) {
            owner.guideText.setVisibility(View.INVISIBLE);
            owner.controller.hideLockScreen();
        } else {
            // The forgot-password link is offered only if a lucky number is stored, and its clicks
            // go to the input view itself.
            if (!TextUtils.isEmpty(AppPrefs.getLuckyNum(owner.context))) {
                owner.forgetPswText.setVisibility(View.VISIBLE);
                owner.forgetPswText.setOnClickListener(owner);
            }
            // Clears every pending task on the handler first, so each failure starts a fresh 1150
            // ms delay before HideGuideTextTask runs.
            owner.handler.removeCallbacksAndMessages(null);
            owner.guideText.setVisibility(View.VISIBLE);
            owner.handler.postDelayed(new HideGuideTextTask(this), 1150);
        }
    }
}
