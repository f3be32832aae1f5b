/*
 * Search text listener that filters the activity's adapter by app name on every text change;
 * submitting adds nothing further.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import androidx.appcompat.widget.SearchView;

class AppListQueryListener implements SearchView.OnQueryTextListener {
    final AppListActivity activity;

    AppListQueryListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (activity.adapter != null) {
            activity.adapter.filterByName(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view's default behavior.
        return false;
    }

}
