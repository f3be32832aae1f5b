/*
 * Names each pool thread "ParallelAsyncTask #n", counting up from 1 atomically so that threads
 * created at the same time get distinct numbers.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ParallelThreadFactory implements ThreadFactory {
  private final AtomicInteger threadCount = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "ParallelAsyncTask #" + threadCount.getAndIncrement());
  }
}
