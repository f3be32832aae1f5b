/*
 * Receives the result of an update check and shows the update dialog only when a newer version
 * code is reported, the activity is not finishing and it allows dialogs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.UpdateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateChecker;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateModel;

import java.io.IOException;

import okhttp3.Call;

class UpdateCheckCallback implements UpdateChecker.UpdateListener {
    final MainActivity activity;

    UpdateCheckCallback(MainActivity activity)
    {
        super();
        this.activity = activity;
    }
    @Override
    public void onFailure(Call call, IOException error) {
    }

    @Override
    public void onSuccess(Call call, UpdateModel model) {
        if(!this.activity.isFinishing()) {
            // A null model or a version code of 331 or less shows nothing; for example 332 passes
            // and 331 does not.
            if(model != null) {
                // 331 is the version code of this build
                if(model.getVersionCode() > 331) {
                    if(this.activity.canShowDialog()) {
                        new UpdateDialog(this.activity).show();
                    }
                }
            }

            return;

        }
    }
}
