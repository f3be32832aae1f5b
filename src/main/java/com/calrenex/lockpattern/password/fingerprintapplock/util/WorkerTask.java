package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.os.Binder;
import android.os.Process;

class WorkerTask extends ParallelAsyncTask.WorkerCallable {
    final ParallelAsyncTask outer;

    WorkerTask(ParallelAsyncTask outer) {
        this.outer = outer;
    }

    public Object call() {
        // This is set before any work, so postResultIfNotInvoked will not post a second result for
        // this task.
        outer.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object result = outer.doInBackground(params);
        Binder.flushPendingCommands();
        return outer.postResult(result);
    }
}
