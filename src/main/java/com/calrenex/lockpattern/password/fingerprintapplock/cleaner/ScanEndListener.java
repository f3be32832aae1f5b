/*
 * Runs when the scan progress animator ends, including when hide ends it early. It hides the scan
 * icon and texts, stops the icon's bounce and pulses the result text. When a fixed package is not
 * installed, it also inflates the promotional stub with the owner as click handler.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.animation.Animator;
import android.view.View;
import android.view.ViewStub;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

class ScanEndListener implements Animator.AnimatorListener {

    final CleanWindow owner;

    ScanEndListener(CleanWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.scanIcon.setVisibility(View.INVISIBLE);
        owner.packageNameText.setVisibility(View.INVISIBLE);
        owner.scanText.setVisibility(View.INVISIBLE);
        owner.scanIcon.clearAnimation();
        owner.infoText.startAnimation(owner.pulseAnimation);
        if (!AppUtils.isAppInstalled(owner.context, "com.sailinglab.clean.boost.master")) {
            ViewStub viewStub = owner.cleanLayout.findViewById(R.id.view_stub);
            // The stub can be inflated only once. If show or an earlier run already inflated it,
            // findViewById finds nothing and this is skipped.
            if (viewStub != null) {
                View view = viewStub.inflate();
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(owner);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
