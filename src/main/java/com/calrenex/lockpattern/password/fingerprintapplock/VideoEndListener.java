package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;

class VideoEndListener implements VideoPlayerView.PlayBackListener {
    final SetupPasswordActivity activity;

    VideoEndListener(SetupPasswordActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onRenderingStart() {
        // The root content is hidden as soon as video frames start rendering.
        this.activity.rootContent.setVisibility(View.GONE);
    }
}
