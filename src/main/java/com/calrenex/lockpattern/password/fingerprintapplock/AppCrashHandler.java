/*
 * Routes uncaught exceptions. When the message contains one of four known texts, the application's
 * killAndRecover runs instead of the previous handler. Everything else goes on to the handler that
 * was installed before this one. Both references are fixed at construction.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.text.TextUtils;

import java.util.concurrent.TimeoutException;

class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    final LockApplication application;
    final Thread.UncaughtExceptionHandler defaultHandler;

    AppCrashHandler(LockApplication application, Thread.UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.defaultHandler = defaultHandler;
    }

    public void uncaughtException(Thread thread, Throwable th) {
        // Each message test checks for null and empty first, so contains is never called on a null
        // message. A throwable with no message falls through to the final branch.
        if (th != null && !TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("Service.startForeground")) {
            this.application.killAndRecover();
        } else if (th != null && !TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("Canvas: trying to draw too large")) {
            this.application.killAndRecover();
        } else if (th != null && !TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("Package manager has died")) {
            this.application.killAndRecover();
            // This is the only matched case that also passes the throwable on to the previous
            // handler after recovering.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, th);
            }
        } else if (th != null && !TextUtils.isEmpty(th.getMessage()) && th.getMessage().contains("IncompatibleClassChangeError")) {
            this.application.killAndRecover();
        } else if (!thread.getName().equals("FinalizerWatchdogDaemon") || !(th instanceof TimeoutException)) {
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, th);
            }
        }
    }
}
