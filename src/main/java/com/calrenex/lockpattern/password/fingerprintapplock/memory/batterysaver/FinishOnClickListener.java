package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    private final BatterySavingActivity activity;

    FinishOnClickListener(BatterySavingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Tapping is ignored while the overlay exists. The screen finishes only when there
        // is none.
        if (activity.overlay == null) {
            activity.finish();
        }
    }
}
