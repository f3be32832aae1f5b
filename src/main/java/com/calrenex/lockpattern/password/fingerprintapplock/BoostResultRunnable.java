package com.calrenex.lockpattern.password.fingerprintapplock;

class BoostResultRunnable implements Runnable {
    final WaterLevelAnimatorListener holder;

    BoostResultRunnable(WaterLevelAnimatorListener waterLevelAnimatorListener) {
        this.holder = waterLevelAnimatorListener;
    }

    public void run() {
        this.holder.activity.cleanButton.setText(R.string.boosted);
        this.holder.activity.cleanButton.setVisibility(4);
        this.holder.activity.boostedContainer.setVisibility(0);
        this.holder.activity.progressBar.setVisibility(4);
        LockApplication.lastBoostTime = System.currentTimeMillis();
    }
}
