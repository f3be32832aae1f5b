/*
 * A click listener that finishes the ignore-list screen it was created for.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.view.View;

class IgnoreListCloseListener implements View.OnClickListener {

    private final IgnoreListActivity activity;

    IgnoreListCloseListener(IgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
