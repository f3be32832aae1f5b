/*
 * Runs on a pool thread as the task's work: it marks the task invoked, drops to background
 * priority, calls doInBackground with the stored params, then returns the value that postResult
 * sends to the main thread.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.os.Binder;
import android.os.Process;

class WorkerTask extends ParallelAsyncTask.WorkerCallable {
    final ParallelAsyncTask task;

    WorkerTask(ParallelAsyncTask task) {
        this.task = task;
    }

    public Object call() {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object result = task.doInBackground(params);
        Binder.flushPendingCommands();
        return task.postResult(result);
    }
}
