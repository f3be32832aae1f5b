/*
 * When the switch is toggled, saves the new lock-screen enabled state in preferences and then
 * broadcasts it, so receivers are told only after it is stored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.Intent;
import android.widget.CompoundButton;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class LockEnabledCheckListener implements CompoundButton.OnCheckedChangeListener {

    LockEnabledCheckListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPrefs.setLockScreenEnabled(owner.context, b);
        Intent i = new Intent("intent_lockscreen_enable");
        // The extra carries the new checked state under the key receivers read.
        i.putExtra("LockScreenEnabled", b);
        owner.context.sendBroadcast(i);
    }
}
