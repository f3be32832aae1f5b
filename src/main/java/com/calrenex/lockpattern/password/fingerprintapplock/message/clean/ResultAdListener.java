/*
 * Handles ad failure on the result screen: marks the activity's ad as closed and, if the ad view
 * exists, makes it invisible.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AbstractAdListener;

class ResultAdListener extends AbstractAdListener {
    final NotificationCleanResultActivity activity;

    ResultAdListener(NotificationCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed() {
        // adClosed is set before the null check, so the ad counts as closed even when there is no
        // adView.
        activity.adClosed = true;

        if (activity.adView != null) {
            activity.adView.setVisibility(View.INVISIBLE);
        }
    }
}
