package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import O00000Oo.O0000o.O0000o00;
import O00000Oo.O0000o.O000O0oo;
import O00000Oo.O0000o.O000OOoO;
import O00000Oo.O0000o.O000Oo0;

import androidx.constraintlayout.widget.ConstraintSet;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * Switches the result layout to the constraints of activity_saver_result_end, with a listener that
 * adds the home shortcut.
 */
class ResultTransitionRunnable implements Runnable {

    final ResultAnimatorListener listener;

    ResultTransitionRunnable(ResultAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ConstraintSet constraintSet = new ConstraintSet();
        // Only constraints are cloned from the end layout. The views stay those already in the
        // activity layout.
        constraintSet.clone(listener.activity, R.layout.activity_saver_result_end);
        O000Oo0 transitionSet = new O000Oo0();
        transitionSet.O00000Oo(1);
        transitionSet.O000000o(new O0000o00());
        transitionSet.O000000o(new O000O0oo());
        transitionSet.O000000o_6(400L);
        transitionSet.O000000o(new ResultTransitionListener(this));
        O000OOoO.O000000o(listener.activity.layout, transitionSet);
        // Applying the cloned constraints moves the existing views into their end arrangement.
        constraintSet.applyTo(listener.activity.layout);
    }
}
