/*
 * Handles a pick in the intruder attempts dialog by showing the chosen label on the settings
 * screen, saving the count and broadcasting it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class AttemptsClickListener implements DialogInterface.OnClickListener {
    final IntruderSettingsActivity activity;
    final String[] attempts;

    AttemptsClickListener(IntruderSettingsActivity activity, String[] attempts) {
        this.activity = activity;
        this.attempts = attempts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("BaseActivity", "onClick which: " + which);
        activity.attemptsText.setText(attempts[which]);
        // which is the zero-based index of the tapped dialog item, so picking "3" (index 2) stores
        // and broadcasts 3, not 2.
        AppPrefs.setIntruderAttempts(activity, which + 1);

        Intent intent = new Intent("intent_intruder_attempt");
        intent.putExtra("IntruderAttempts", which + 1);
        activity.sendBroadcast(intent);
    }
}
