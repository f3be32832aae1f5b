/*
 * Animates the result activity's layout into the constraints defined by the end-state layout file.
 * Bounds changes run first, then a fade, and a listener handles the shortcut step when it
 * finishes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import androidx.constraintlayout.widget.ConstraintSet;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

class ResultTransitionRunnable implements Runnable {

    final ResultAnimatorListener listener;

    ResultTransitionRunnable(ResultAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ConstraintSet constraintSet = new ConstraintSet();
        // Only the constraints are taken from the layout file; the views already in the activity's
        // layout are the ones that move.
        constraintSet.clone(listener.activity, R.layout.activity_saver_result_end);
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new Fade());
        // The duration applies to each child transition, so the bounds change and the fade each
        // take 400 ms, one after the other, about 800 ms in total.
        transitionSet.setDuration(400L);
        transitionSet.addListener(new ResultTransitionListener(this));
        // The transition must begin before the constraints are applied, so that the change is
        // captured and animated.
        TransitionManager.beginDelayedTransition(listener.activity.layout, transitionSet);
        constraintSet.applyTo(listener.activity.layout);
    }
}
