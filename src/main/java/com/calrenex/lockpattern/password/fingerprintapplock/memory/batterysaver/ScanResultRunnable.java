/*
 * A deferred hand-off that finishes a scan with its saved result; the scan task posts it when the
 * minimum display time has not yet passed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;

import java.util.ArrayList;

class ScanResultRunnable implements Runnable {

    private final ScanTask task;
    private final ArrayList<AppInfo> list;

    ScanResultRunnable(ScanTask task, ArrayList<AppInfo> list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        task.finishWithResult(list);
    }
}
