package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Needs the fragment's gridView and refreshLayout to be bound before a refresh fires.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   final HotThemeFragment fragment;

   RefreshListener(HotThemeFragment fragment) {
      this.fragment = fragment;
   }

    // Nothing is reloaded; the spinner is just hidden after a short delay
    @Override
    public void onRefresh() {
        this.fragment.gridView.postDelayed(new StopRefreshRunnable(this), 1500L);
    }
}
