/*
 * doInBackground writes the bytes to a file named after the current time, in the folder from
 * AppPrefs.prepareIntruderCapture, and inserts a row through the provider. onPostExecute raises
 * the pending count only when both steps succeeded.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera;

import android.content.ContentValues;
import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderContract;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes one intruder JPEG to the intruder folder and adds its row; a stored photo counts as
 * pending in this process until the next correct unlock shows the alert.
 */
class SavePhotoTask extends ParallelAsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String packageName;
    private final byte[] jpeg;

    SavePhotoTask(Context context, String packageName, byte[] jpeg) {
        this.context = context;
        this.packageName = packageName;
        this.jpeg = jpeg;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        long time = System.currentTimeMillis();
        // One millisecond value names the file and fills the time column: 1234 gives 1234.jpg and
        // the time "1234".
        File file = new File(AppPrefs.prepareIntruderCapture(context), time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns before the insert, so no row is added.
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("path", file.getAbsolutePath());
        values.put("time", String.valueOf(time));
        return context.getContentResolver().insert(IntruderContract.CONTENT_URI, values) != null;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            // Math.max turns the -1 left by the alert into 0 before counting, so the first photo
            // after an alert gives 1.
            IntruderProvider.pendingIntruderCount = Math.max(IntruderProvider.pendingIntruderCount, 0) + 1;
        }
    }
}
