/*
 * Runs doInBackground off the main thread and delivers its result on the main thread.
 * executeOnExecutor calls onPreExecute on the caller's thread, stores the params on worker and
 * submits future. WorkerTask then runs doInBackground on a pool thread, and postResult sends
 * message 1 to a main-looper handler, whose finish picks onCancelled or onPostExecute and marks
 * the task FINISHED. Each instance can run only once.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ParallelAsyncTask<Params, Progress, Result> {
  /**
   * With 4 CPUs, for example, the pool keeps 5 core threads and grows toward 9 only once 128 tasks
   * are queued; beyond that, execute throws RejectedExecutionException, and threads above the core
   * count stop after 1 second idle.
   */
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final ThreadFactory sThreadFactory = new ParallelThreadFactory();
  private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

  public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
      1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
  public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
  private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

  // Runs queued tasks one after another on THREAD_POOL_EXECUTOR
  static class SerialExecutor implements Executor {
    /**
     * Holds the wrapped runnable now on the pool, or null when idle. execute calls scheduleNext
     * only while it is null, so a second task waits in tasks until the first task's SerialRunnable
     * calls scheduleNext.
     */
    Runnable active;
    final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    protected synchronized void scheduleNext() {
      if ((active = tasks.poll()) != null)
        THREAD_POOL_EXECUTOR.execute(active);
    }

    public synchronized void execute(final Runnable r) {
      tasks.offer(new SerialRunnable(this, r));
      if (active == null)
        scheduleNext();
    }
  }

  public enum Status {
    PENDING, RUNNING, FINISHED
  }

  private static InternalHandler sHandler;
  private volatile Status status = Status.PENDING;
  private final AtomicBoolean cancelled = new AtomicBoolean();
  final AtomicBoolean taskInvoked = new AtomicBoolean();
  private final WorkerCallable<Params, Result> worker = new WorkerTask(this);

  private final FutureTask<Result> future = new WorkerFuture(this, worker);

  /**
   * The message's what value 1 matches case 1 in InternalHandler; returning result lets
   * WorkerTask.call hand it back as the future's value.
   */
  final Result postResult(Result result) {
    getMainHandler().obtainMessage(1, new AsyncTaskResult<>(this, result)).sendToTarget();
    return result;
  }

  /**
   * Created lazily under the class lock, so all tasks share one handler bound to the main looper.
   */
  private static Handler getMainHandler() {
    synchronized (ParallelAsyncTask.class) {
      if (sHandler == null)
        sHandler = new InternalHandler();
      return sHandler;
    }
  }

  private void finish(Result result) {
    if (isCancelled())
      onCancelled(result);
    else
      onPostExecute(result);
    status = Status.FINISHED;
  }

  public final boolean isCancelled() {
    return cancelled.get();
  }

  public final Status getStatus() {
    return status;
  }

  public final ParallelAsyncTask<Params, Progress, Result> execute2(Params... params) {
    return executeOnExecutor(sDefaultExecutor, params);
  }

  protected abstract Result doInBackground(Params... params);

  protected void onPreExecute() {
  }

  protected void onPostExecute(Result result) {
  }

  protected void onCancelled(Result result) {
    onFinish();
  }

  protected void onFinish() {
  }

  protected void onProgressUpdate(Progress... values) {
  }

  /**
   * The flag is set before the future is cancelled, so finish chooses onCancelled even if
   * doInBackground already completed and its result is still waiting in the message queue.
   */
  public final boolean cancel(boolean mayInterruptIfRunning) {
    cancelled.set(true);
    return future.cancel(mayInterruptIfRunning);
  }

  /**
   * Posts only while WorkerTask.call has not started, since once it has started, call posts the
   * result itself.
   */
  final void postResultIfNotInvoked(Result result) {
    if (!taskInvoked.get())
      postResult(result);
  }

  public final ParallelAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
    // Any status other than PENDING throws, so a second call on the same instance fails.
    if (status != Status.PENDING)
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task: the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
              + "(a task can be executed only once)");
          default:
              break;
      }
    status = Status.RUNNING;
    onPreExecute();
    worker.params = params;
    exec.execute(future);
    return this;
  }

  static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] params;
  }

  private static class AsyncTaskResult<Data> {
    final ParallelAsyncTask task;
    final Data[] data;

    AsyncTaskResult(ParallelAsyncTask task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  private static class InternalHandler extends Handler {
    public InternalHandler() {
      super(Looper.getMainLooper());
    }
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void handleMessage(Message msg) {
      AsyncTaskResult result = (AsyncTaskResult) msg.obj;
      switch (msg.what) {
        case 1:
          result.task.finish(result.data[0]);
          break;
        case 2:
          result.task.onProgressUpdate(result.data);
          break;
      }
    }
  }
}
