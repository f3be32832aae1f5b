/*
 * Scans installed apps in the background and then leaves the scan screen. onPreExecute records the
 * start time, and both normal completion and cancellation pass through onScanFinished. That method
 * holds the screen for at least 2.5 seconds before finishWithResult stops the scan animation. It
 * then opens either the result screen with a count of 0 or the battery-saving screen with the
 * scanned apps.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppScanner;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;

class ScanTask extends ParallelAsyncTask<Void, Void, ArrayList<AppInfo>> {

    /**
     * Set in onPreExecute and read in onScanFinished to compute how long the scan took.
     */
    private long startTime;
    final BatterySaverScanActivity activity;

    ScanTask(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCancelled(ArrayList<AppInfo> apps) {
        // A cancelled scan follows the same path, so a null or partial result also leads to the
        // result screen.
        onScanFinished(apps);
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> apps) {
        onScanFinished(apps);
    }

    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    void finishWithResult(ArrayList<AppInfo> apps) {
        // The scan animator is cancelled first, so it stops before the next screen starts.
        activity.scanAnimator.cancel();
        // A null or empty scan, or a boost that has not expired, skips force-stopping and shows
        // the result with a count of 0.
        if (apps == null
                || apps.size() == 0
                || !LockApplication.isBoostExpired()) {
            Intent intent = new Intent(activity, BatterySaverResultActivity.class);
            intent.putExtra("ForceStopCount", 0);
            activity.startActivity(intent);
            // Passing 0 to both arguments switches screens with no transition animation.
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, BatterySavingActivity.class);
            intent.putParcelableArrayListExtra("ScanApps", apps);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        // The scan screen finishes on both paths, so back navigation does not return to it.
        activity.finish();
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(Void... params) {
        return scanInstalledApps();
    }

    protected ArrayList<AppInfo> scanInstalledApps(Void... params) {
        return AppScanner.scanApps();
    }

    protected void onScanFinished(ArrayList<AppInfo> apps) {
        // Keep the scan screen visible for at least 2.5 seconds
        long elapsed = System.currentTimeMillis() - this.startTime;
        // For example, a scan taking 900 ms is posted with a 1600 ms delay, while one taking 3000
        // ms finishes at once.
        if (elapsed < 2500L) {
            activity.handler.postDelayed(
                    new ScanResultRunnable(this, apps),
                    2500L - elapsed);
        } else {
            finishWithResult(apps);
        }
    }
}
