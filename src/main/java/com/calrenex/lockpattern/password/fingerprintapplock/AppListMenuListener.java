/*
 * Search action-view listener for the app list. Expanding hides the title row, and collapsing
 * clears the adapter's name filter and shows the title row again.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

class AppListMenuListener implements MenuItemCompat.OnActionExpandListener {
    final AppListActivity activity;

    AppListMenuListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        Log.i("AppListActivity", "onMenuItemActionCollapse");
        if (activity.adapter != null) {
            activity.adapter.resetFilter();
        }
        activity.titleLayout.setVisibility(View.VISIBLE);
        // Returning true lets the item collapse; a false return would keep the action view open.
        return true;
    }
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        Log.i("AppListActivity", "onMenuItemActionExpand");
        activity.titleLayout.setVisibility(View.INVISIBLE);
        return true;
    }

}
