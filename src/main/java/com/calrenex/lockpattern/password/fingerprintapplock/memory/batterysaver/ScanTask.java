package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppScanner;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;

/**
 * Scans installed apps off the main thread, then opens the saving screen or the result screen once
 * the minimum display time has passed.
 */
class ScanTask extends ParallelAsyncTask {

    private long startTime;
    final BatterySaverScanActivity activity;

    ScanTask(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    /**
     * A cancelled scan still hands its result to the same finish path, so the screen moves on
     * either way.
     */
    @Override
    protected void onCancelled(Object obj) {
        onScanFinished((ArrayList<AppInfo>) obj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onScanFinished((ArrayList<AppInfo>) obj);
    }

    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    void finishWithResult(ArrayList<AppInfo> arrayList) {
        activity.scanAnimator.cancel();
        // A null or empty scan, or an unlock that has not expired, skips force-stopping and shows
        // the result with a count of 0.
        if (arrayList == null
                || arrayList.size() == 0
                || !LockApplication.isBoostExpired()) {
            Intent intent = new Intent(activity, BatterySaverResultActivity.class);
            intent.putExtra("ForceStopCount", 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, BatterySavingActivity.class);
            intent.putParcelableArrayListExtra("ScanApps", arrayList);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        // Finishing here keeps the scan screen out of the back stack on both paths.
        activity.finish();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return scanInstalledApps();
    }

    protected ArrayList<AppInfo> scanInstalledApps(Void... voidArr) {
        return AppScanner.scanApps();
    }

    protected void onScanFinished(ArrayList<AppInfo> arrayList) {
        // Keep the scan screen visible for at least 2.5 seconds
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // A scan taking 900 ms waits another 1600 ms. One taking 2500 ms or more finishes at once.
        if (currentTimeMillis < 2500L) {
            activity.handler.postDelayed(
                    new ScanResultRunnable(this, arrayList),
                    2500L - currentTimeMillis);
        } else {
            finishWithResult(arrayList);
        }
    }
}
