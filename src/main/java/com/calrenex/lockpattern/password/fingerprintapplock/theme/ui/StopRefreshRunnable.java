package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

/**
 * Hides the swipe-refresh spinner of the fragment that owns the listener.
 */
class StopRefreshRunnable implements Runnable {
    final RefreshListener outer;

    StopRefreshRunnable(RefreshListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        this.outer.fragment.refreshLayout.setRefreshing(false);
    }
}
