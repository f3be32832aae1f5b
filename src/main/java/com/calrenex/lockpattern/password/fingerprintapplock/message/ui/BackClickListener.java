/*
 * Closes the recommend-apps screen when its toolbar navigation icon is tapped, by finishing the
 * activity passed in.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MessageRecommendAppsActivity activity;

    BackClickListener(MessageRecommendAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
