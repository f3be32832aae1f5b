/*
 * Click handler that passes its settings activity to AppUtils.openAppLock; what gets opened is
 * decided there.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

class AppLockClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AppLockClickListener(SettingActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openAppLock(activity);
    }
}
