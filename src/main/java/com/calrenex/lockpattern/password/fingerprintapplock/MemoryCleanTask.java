/*
 * Passes the activity's processes list to the scanner's killProcesses on a background thread.
 * Nothing is done on completion.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

class MemoryCleanTask extends ParallelAsyncTask<Void, Void, Void> {
    final MemoryCleanActivity activity;

    MemoryCleanTask(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        // processes is filled by MemoryCleanLoadTask. If this runs before that load completes, it
        // passes whatever the field holds at that moment.
        this.activity.appScanner.killProcesses(this.activity.processes);
        return null;
    }

    @Override
    protected void onPostExecute(Void voidR) {
    }
}
