/*
 * Lets a title-bar back view call BaseActivity.onBackClick, which by default finishes the screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

/**
 * Forwards the click to the activity's onBackClick.
 */
class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick();
    }

}
