/*
 * Async task bound to one LockScreenPage: executing it passes that page's item list to the page's
 * appScanner. It returns no result and does nothing on completion, so callers cannot learn when
 * the call finished.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

class KillProcessesTask extends ParallelAsyncTask<Void, Void, Void> {

    KillProcessesTask(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    protected Void doInBackground(Void[] params) {
        // Runs off the main thread and stops the apps of whatever list owner.items holds then.
        owner.appScanner.killProcesses(this.owner.items);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        
    }
}
