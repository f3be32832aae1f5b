/*
 * Wraps a task for SerialExecutor; the finally block schedules the next queued task even when the
 * wrapped task throws, so the queue keeps draining.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

class SerialRunnable implements Runnable {
  final ParallelAsyncTask.SerialExecutor serialExecutor;
  final Runnable task;

  SerialRunnable(ParallelAsyncTask.SerialExecutor serialExecutor, Runnable task) {
    this.serialExecutor = serialExecutor;
    this.task = task;
  }

  public void run() {
    try {
      task.run();
    } finally {
      serialExecutor.scheduleNext();
    }
  }
}
