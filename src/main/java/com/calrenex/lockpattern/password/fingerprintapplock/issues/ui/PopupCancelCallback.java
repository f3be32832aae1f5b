/*
 * Continues after the issue popup is closed: it stamps the last raise time, lets refreshState drop
 * the row if shouldRaise is now false, and advances any resolve-all run.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

class PopupCancelCallback implements IssuePopFragment.CancelCallback {
    final IssuesActivity activity;
    final Issue issue;

    PopupCancelCallback(IssuesActivity activity, Issue issue) {
        this.activity = activity;
        this.issue = issue;
    }

    @Override
    public void onCancel() {
        Log.i("IssuesActivity", "onCancel");
        issue.setLastRaise(System.currentTimeMillis());
        activity.refreshState();
        activity.resolveNext();
    }
}
