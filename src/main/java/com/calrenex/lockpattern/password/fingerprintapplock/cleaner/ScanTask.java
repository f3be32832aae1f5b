/*
 * Runs the scan off the main thread: it picks running apps with the scanner method for the
 * device's API level, kills their processes and totals the result. Back on the main thread it
 * records the boost time and memory figures in LockApplication, then starts the owner's progress
 * animation.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.os.Build;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;

class ScanTask extends ParallelAsyncTask<Void, Void, Integer> {

    final CleanWindow owner;

    ScanTask(CleanWindow owner) {
        this.owner = owner;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ArrayList<AppInfo> items;
        int resultSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            items = owner.scanner.getRunningAppsApi26();
        } else {
            items = owner.scanner.getRunningApps();
        }
        owner.scanner.killProcesses(items);
        // From API 26 the result is the item count; below it, the sum of getMemorySize, e.g. sizes
        // 10, 20 and 5 give 35.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultSize = items.size();
        } else {
            for (AppInfo appInfo : items) {
                resultSize += appInfo.getMemorySize();
            }
        }
        LockApplication.lastBoostReleased = resultSize;
        // Assigned here so items is set before onPostExecute calls startScanAnimation, which reads
        // it.
        owner.items = items;
        return resultSize;
    }

    @Override
    protected void onPostExecute(Integer total) {
        LockApplication.lastBoostTime = System.currentTimeMillis();
        LockApplication.lastBoostReleased = total;
        // Used memory after the boost is total RAM minus available RAM minus the released total;
        // for example, 4000, 1500 and 300 give 2200. From API 26 the total is an item count, not a
        // memory size.
        LockApplication.lastBoostUsedMemory = owner.scanner.getTotalRam() - owner.scanner.getAvailableRam() - total;
        owner.startScanAnimation();
    }
}
