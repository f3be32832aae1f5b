/*
 * Toggles an app's checked flag when its cell is tapped and mirrors the new state on the holder's
 * checkbox without a rebind. It then has the adapter recount the checked items, so
 * BatterySavingActivity's counter updates.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;

class CheckClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final AppInfo app;
    final AppListAdapter.AppViewHolder holder;

    CheckClickListener(AppListAdapter adapter, AppInfo app, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.app = app;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final boolean checked = !app.isChecked();
        app.setChecked(checked);
        holder.checkBox.setChecked(checked);

        adapter.updateCount();
    }
}
