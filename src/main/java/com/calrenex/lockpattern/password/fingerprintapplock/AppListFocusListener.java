/*
 * Focus-change listener bound to the app list activity; its callback does nothing with the view or
 * the focus flag.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

class AppListFocusListener implements View.OnFocusChangeListener {
    final AppListActivity activity;

    AppListFocusListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
