package com.calrenex.lockpattern.password.fingerprintapplock;

class BoostResultRunnable implements Runnable {
    final WaterLevelAnimatorListener holder;

    BoostResultRunnable(WaterLevelAnimatorListener waterLevelAnimatorListener) {
        this.holder = waterLevelAnimatorListener;
    }

    public void run() {
        this.holder.viewHolder.statusText.setText(R.string.boosted);
        this.holder.viewHolder.statusText.setVisibility(4);
        this.holder.viewHolder.doneIcon.setVisibility(0);
        this.holder.viewHolder.progressBar.setVisibility(4);
    }
}
