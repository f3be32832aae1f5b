/*
 * Turns off the fragment's refresh spinner; RefreshListener posts it to the grid 1.5 seconds after
 * a pull.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

class StopRefreshRunnable implements Runnable {
    final RefreshListener listener;

    StopRefreshRunnable(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.refreshLayout.setRefreshing(false);
    }
}
