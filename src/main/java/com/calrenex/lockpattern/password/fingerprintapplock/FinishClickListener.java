/*
 * Click handler that closes the usage guide activity it was given.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final UsageGuideActivity activity;

    FinishClickListener(UsageGuideActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
