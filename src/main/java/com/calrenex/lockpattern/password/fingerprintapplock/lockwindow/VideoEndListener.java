/*
 * When the video view reports that rendering has started, this hides window.contentView with GONE,
 * so that view no longer draws or takes layout space.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;

class VideoEndListener implements VideoPlayerView.PlayBackListener {
    final AppLockWindow window;

    VideoEndListener(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void onRenderingStart() {
        window.contentView.setVisibility(View.GONE);
    }
}
