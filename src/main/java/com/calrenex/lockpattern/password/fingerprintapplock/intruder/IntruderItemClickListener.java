/*
 * Handles taps on rows of the intruder list. In edit mode a tap toggles that row's check by its
 * _id; otherwise it opens IntruderDetailActivity with the row's package name, time and image path.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class IntruderItemClickListener implements AdapterView.OnItemClickListener {
    final IntruderListActivity activity;

    IntruderItemClickListener(IntruderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = activity.adapter.getCursor();
        // The adapter's cursor must be moved to the tapped row before any column is read, because
        // CursorAdapter maps list positions one to one onto cursor rows.
        cursor.moveToPosition(position);

        if (activity.adapter.isEditMode()) {
            int intruderId = cursor.getInt(cursor.getColumnIndex(
                    "_id"));
            activity.adapter.toggleItem(intruderId);
        } else {
            String packageName = cursor.getString(cursor.getColumnIndex(
                    "package_name"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String time = cursor.getString(cursor.getColumnIndex("time"));

            Intent intent = new Intent(activity, IntruderDetailActivity.class);
            intent.putExtra("packageName", packageName);
            intent.putExtra("time", time);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        }
    }
}
