/*
 * Reacts to the intruder switch on the settings screen by broadcasting the new state, saving it in
 * AppPrefs and relabelling the switch on or off.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.Intent;
import android.widget.CompoundButton;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

class IntruderEnableListener implements CompoundButton.OnCheckedChangeListener {
    final IntruderSettingsActivity activity;

    IntruderEnableListener(IntruderSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same action and extra that IntruderSetupActivity sends when it turns the
        // feature on.
        Intent intent = new Intent("intent_intruder_enable");
        intent.putExtra("IntruderEnabled", isChecked);
        activity.sendBroadcast(intent);

        AppPrefs.setIntruderEnabled(activity, isChecked);
        activity.enableSwitch.setText(isChecked ? R.string.on : R.string.off);
    }
}
