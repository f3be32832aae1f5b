package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

/**
 * Forwards the click to the activity's onOwnerClick.
 */
class OwnerClickListener implements View.OnClickListener {
    final BaseActivity activity;

    OwnerClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onOwnerClick();
    }

}
