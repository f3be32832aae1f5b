package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

class BoostResultRunnable implements Runnable {
    final WaterLevelAnimatorListener holder;

    BoostResultRunnable(WaterLevelAnimatorListener waterLevelAnimatorListener) {
        this.holder = waterLevelAnimatorListener;
    }

    public void run() {
        this.holder.activity.cleanButton.setText(R.string.boosted);
        this.holder.activity.cleanButton.setVisibility(View.INVISIBLE);
        this.holder.activity.boostedContainer.setVisibility(View.VISIBLE);
        this.holder.activity.progressBar.setVisibility(View.INVISIBLE);
        LockApplication.lastBoostTime = System.currentTimeMillis();
    }
}
