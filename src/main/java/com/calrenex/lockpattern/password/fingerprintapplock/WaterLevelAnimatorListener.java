package com.calrenex.lockpattern.password.fingerprintapplock;

import android.animation.ValueAnimator;

import com.calrenex.lockpattern.password.fingerprintapplock.util.ColorBlender;

class WaterLevelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    boolean posted;
    final MemoryCleanActivity activity;
    final float extraOffset;
    final int levelRange;

    final int maxLevel;

    WaterLevelAnimatorListener(MemoryCleanActivity activity, int levelRange, float extraOffset, int maxLevel) {
        super();
        this.activity = activity;
        this.levelRange = levelRange;
        this.extraOffset = extraOffset;
        this.maxLevel = maxLevel;
        this.lastLevel = -1;
    }

    int lastLevel;
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // The free memory passed on climbs by levelRange times the fraction. For example,
        // free 2000, range 500 and fraction 0.4 give 2200.
        this.activity.updateMemoryText(this.activity.totalMemory, (int) (this.levelRange * fraction + this.activity.freeMemory));
        if(this.activity.highUsage) {
            int color = ColorBlender.getInstance().blend(fraction, this.activity.overheadColor, this.activity.primaryColor);
            this.activity.contentContainer.setBackgroundColor(color);
            this.activity.cleanButton.setTextColor(color);
        }

        // Used share minus fraction times extraOffset. For example, total 4000 and 1000 free give
        // 0.75; with extraOffset 0.5 at fraction 0.5 this gives 0.5.
        this.activity.waveView.setWaterLevelRatio(1f
         * (this.activity.totalMemory - this.activity.freeMemory) / this.activity.totalMemory - fraction * this.extraOffset);
        this.activity.waveView.setOuterRotate(540f * fraction);
        this.activity.waveView.setMiddkeRotate(1080f * fraction);
        // The animator must produce Integer values or this cast fails. Level is the value divided
        // by 10.
        int level = ((Integer) animation.getAnimatedValue()) / 10;
        if(this.lastLevel != level) {
            // Past four fifths of the maximum, or at once for an empty list, the full state is
            // shown and the result posted once
            if(this.lastLevel >= this.maxLevel * 4 / 5 || this.maxLevel == 0) {
                this.activity.processAdapter.removeAll();
                // posted ensures BoostResultRunnable is queued only once per listener.
                if(!this.posted) {
                    this.posted = true;
                    this.activity.handler.postDelayed(new BoostResultRunnable(this), 400);
                }
            }
            else {
                this.activity.processAdapter.removeItem(0);
            }
            this.lastLevel = level;
        }
    }
}
