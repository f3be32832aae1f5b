/*
 * Loads issues through IssueManager.parseIssues from the stored "issues.prop" string on a
 * background thread. In onPostExecute it then replaces the manager's list and runs a regular
 * collection.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;

import java.util.List;

class LoadIssuesTask extends ParallelAsyncTask<Void, Void, List<Issue>> {
    final IssueManager manager;

    LoadIssuesTask(IssueManager issueManager) {
        this.manager = issueManager;
    }

    @Override
    protected List<Issue> doInBackground(Void... params) {
        return this.manager.parseIssues(PrefsStore.getString(LockApplication.getInstance(), "issues.prop"));
    }

    @Override
    protected void onPostExecute(List<Issue> list) {
        // A null result from a failed parse leaves the existing list untouched, but collection
        // still runs on whatever list is present.
        if (list != null) {
            this.manager.issues.clear();
            this.manager.issues.addAll(list);
        }
        this.manager.collectIssuesToRaise(false);
    }
}
