package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.content.DialogInterface;

import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

/**
 * Confirming sets the ignore flag, passes the row position to removeItem and rechecks the screen's
 * state. The last handled issue is dropped first: its position may have shifted with the removal.
 * The ignore count and last-raise time stay unchanged, and no resolve-all step follows.
 */
class IgnoreConfirmListener implements DialogInterface.OnClickListener {

    final IssuesActivity activity;
    final Issue issue;
    final int position;

    IgnoreConfirmListener(IssuesActivity activity, Issue issue, int position) {
        this.activity = activity;
        this.issue = issue;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        issue.setIgnore(true);
        activity.adapter.removeItem(position);
        activity.currentIssue = null;
        activity.refreshState();
    }
}
