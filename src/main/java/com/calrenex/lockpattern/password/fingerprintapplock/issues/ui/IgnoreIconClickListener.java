package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.view.View;

/**
 * Forwards an ignore-icon tap with the bind-time position. A missing listener means no action.
 */
class IgnoreIconClickListener implements View.OnClickListener {
    final IssueItem item;
    final int position;

    IgnoreIconClickListener(IssueItem item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onIgnore(item.issue, position);
        }
    }
}
