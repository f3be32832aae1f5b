/*
 * Sits between a task's callable and the task and reports through postResultIfNotInvoked whether
 * the work finished or was cancelled.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future around a task's work: when it ends without the work having posted its result (the
 * task was cancelled before it ran), it posts one, so every task gets exactly one callback.
 */
class WorkerFuture<Result> extends FutureTask<Result> {
    final ParallelAsyncTask task;

    WorkerFuture(ParallelAsyncTask task, ParallelAsyncTask.WorkerCallable<?, Result> worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // get() does not block here because the future is already done; it either returns the
            // result or throws.
            task.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            // A failure inside the work is rethrown with its own cause, so it is not hidden as a
            // missing result.
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // A cancelled task has no result, so null is passed on in its place.
            task.postResultIfNotInvoked(null);
        }
    }
}
