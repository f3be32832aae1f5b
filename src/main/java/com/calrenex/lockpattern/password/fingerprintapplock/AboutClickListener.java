/*
 * Click handler for the settings screen that starts AboutActivity from the activity it was built
 * with; it keeps no other state and does nothing else.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AboutClickListener(SettingActivity activity)
    {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity,AboutActivity.class);
        this.activity.startActivity(intent);
    }
}
