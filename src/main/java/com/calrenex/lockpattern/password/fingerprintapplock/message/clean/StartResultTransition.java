/*
 * Animates the result screen into its end layout. Constraints from
 * activity_notifi_clean_result_end are applied to the activity's layout, and bounds changes play
 * before a fade.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import androidx.constraintlayout.widget.ConstraintSet;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

class StartResultTransition implements Runnable {

    final CleanAnimationEndListener listener;

    StartResultTransition(CleanAnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.listener.activity, R.layout.activity_notifi_clean_result_end);
        TransitionSet transition = new TransitionSet();
        transition.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        transition.addTransition(new ChangeBounds());
        transition.addTransition(new Fade());
        // The duration is set on the whole set, so it applies to each child: 400 ms each, about
        // 800 ms in total, since the two run in sequence.
        transition.setDuration(400L);
        transition.addListener(new HideAdAnimatorListener(this));
        // beginDelayedTransition must come before applyTo so that the constraint change is
        // animated instead of jumping.
        TransitionManager.beginDelayedTransition(this.listener.activity.layout, transition);
        constraintSet.applyTo(this.listener.activity.layout);
    }
}
