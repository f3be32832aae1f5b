/*
 * Adds one app icon to a ring of icons around the central animation view of
 * BatterySaverByKillAppsActivity. It reads the activity's package manager, scanApps list and
 * parentLayout directly. Each instance handles one index. The caller supplies the angle step and a
 * shared icons list, and each run appends one AnimatedIcon to it, so later code can find every
 * icon's angle, radius and size.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

import java.util.List;

/**
 * Adds the icon of activity.scanApps at position index on a circle around R.id.lav. It pops in by
 * scaling 0 to 1 over 180 ms, and the result is recorded in icons.
 */
class AppIconAnimator implements Runnable {
    /**
     * Angle step in degrees between neighbouring icons, since ConstraintLayout's circleAngle is in
     * degrees; for example, step 30 and index 4 put the icon at 120 degrees.
     */
    final float distance;
    final int index;
    final List<BatterySaverByKillAppsActivity.AnimatedIcon> icons;
    final BatterySaverByKillAppsActivity activity;

    AppIconAnimator(BatterySaverByKillAppsActivity activity, float distance, int index, List<BatterySaverByKillAppsActivity.AnimatedIcon> icons) {
        this.activity = activity;
        this.distance = distance;
        this.index = index;
        this.icons = icons;
    }

    @Override
    public void run() {
        int size = DensityUtil.dpToPx(activity.getApplicationContext(), 32.0F);
        int width = DensityUtil.getScreenWidth(activity.getApplicationContext());
        ImageView iconView = new ImageView(activity);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
        // place the icon on a circle around the animation view
        layoutParams.circleConstraint = R.id.lav;
        // Half the screen width minus two icon sizes keeps the ring on screen; for example, a 1080
        // px screen and 32 dp = 96 px at density 3 give 540 - 192 = 348 px.
        layoutParams.circleRadius = width / 2 - size * 2;
        layoutParams.circleAngle = distance * index;

        Drawable drawable = null;
        try {
            drawable = activity.packageManager.getApplicationIcon(activity.scanApps.get(index).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iconView.setImageDrawable(drawable);
        activity.parentLayout.addView(iconView, layoutParams);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(180);
        animatorSet.play(ObjectAnimator.ofFloat(iconView, View.SCALE_X, 0f, 1f)).with(ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 0f, 1f));
        animatorSet.start();
        BatterySaverByKillAppsActivity.AnimatedIcon animatedIcon = activity.new AnimatedIcon();
        animatedIcon.icon = iconView;
        animatedIcon.angle = distance * index;
        animatedIcon.radius = layoutParams.circleRadius;
        animatedIcon.width = size;
        animatedIcon.height = size;
        icons.add(animatedIcon);

    }
}
