/*
 * Updates the clean panel on each frame of the progress animator. It adds to a running count or
 * memory total and shows the current package name.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.animation.ValueAnimator;
import android.os.Build;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    int count;

    int lastIndex;

    final CleanWindow owner;

    ProgressUpdateListener(CleanWindow owner) {
        this.owner = owner;
        lastIndex = -1;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int index = (int) animation.getAnimatedValue();
        // Frames can repeat an index, so lastIndex makes each item count once. Below API 26 the
        // sizes add up (10 then 20 shows 10M then 30M), while from API 26 each item adds one.
        if (lastIndex != index && index < owner.items.size()) {
            lastIndex = index;
            AppInfo currentInfo = owner.items.get(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                count += 1;
                owner.infoText.setText(count + "");
            } else {
                count += currentInfo.getMemorySize();
                owner.infoText.setText(count + "M");
            }
            owner.packageNameText.setText(currentInfo.getPackageName());
        }
    }
}
