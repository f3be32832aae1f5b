package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards an ignore-icon tap with the row's position at the tap. A missing listener means no
 * action.
 */
class IgnoreIconClickListener implements View.OnClickListener {
    final IssueItem item;
    final RecyclerView.ViewHolder holder;

    IgnoreIconClickListener(IssueItem item, RecyclerView.ViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onIgnore(item.issue, holder.getAdapterPosition());
        }
    }
}
