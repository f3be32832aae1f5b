/*
 * Queries the intruder table newest first and fills its own layout with the first row through
 * IntruderDetailActivity.showIntruder. With no row or no cursor it finishes at once. viewAll opens
 * the full list and closes this screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderContract;

/**
 * Opened after a correct unlock that followed an intruder photo: shows the newest photo, with a
 * button to the full list.
 */
public class IntruderAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_intruder_alert);
        initViews();
        Cursor cursor = getContentResolver().query(IntruderContract.CONTENT_URI,
                new String[]{"package_name", "path", "time"}, null, null, "_id DESC");
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes follow the projection: 0 is the package, 1 the path, 2 the time.
            IntruderDetailActivity.showIntruder(this, cursor.getString(0), cursor.getString(1), cursor.getString(2));
        } else {
            finish();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void viewAll(View v) {
        startActivity(new Intent(this, IntruderListActivity.class));
        finish();
    }

    public void close(View v) {
        finish();
    }
}
