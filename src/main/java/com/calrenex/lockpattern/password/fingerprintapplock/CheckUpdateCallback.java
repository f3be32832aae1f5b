/*
 * Update-check callback for the about screen. On a response it compares the remote version code
 * with the app's own and shows either the update dialog or a toast saying the app is current;
 * failures are only logged.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.UpdateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateChecker;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateModel;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

import java.io.IOException;

class CheckUpdateCallback implements UpdateChecker.UpdateListener {
    final AboutActivity activity;

    CheckUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        Log.i("checkUpdate", "onFailure");
    }

    @Override
    public void onSuccess(okhttp3.Call call, UpdateModel updateModel) {
        Log.i("checkUpdate", "onResponse");
        // A finishing activity can no longer host the dialog, so the response is ignored.
        if (activity.isFinishing()) {
            return;
        }

        if (updateModel == null) {
            return;
        }
        // Only a strictly greater remote code counts as newer: remote 12 against local 12 shows
        // the toast.
        if (updateModel.getVersionCode() > activity.getVersionCode()) {
            UpdateDialog updateDialog = new UpdateDialog(activity);
            updateDialog.show();
        } else {
            AppUtils.logEvent("showToast-checkUpdate");
            ToastHelper.showToast(activity.getApplicationContext(), R.string.latest_version);
        }
    }
}
