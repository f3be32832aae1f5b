package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.content.DialogInterface;

import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

/**
 * Any dismissal of the lock screen dialog counts as an ignore. The count rises, the time is
 * stamped, and the row position goes to removeItem.
 */
class IgnoreDismissListener implements DialogInterface.OnDismissListener {
    final IssuesActivity activity;
    final Issue issue;

    IgnoreDismissListener(IssuesActivity activity, Issue issue) {
        this.activity = activity;
        this.issue = issue;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int ignoreCount = issue.getIgnoreCount() + 1;
        issue.setIgnoreCount(ignoreCount);
        issue.setLastRaise(System.currentTimeMillis());
        activity.adapter.removeItem(activity.currentPosition);
        activity.refreshState();
        // refreshState never steps back for type 5, so the step back happens here and resolveNext
        // takes the row that moved up.
        --activity.resolveIndex;
        activity.resolveNext();
    }
}
