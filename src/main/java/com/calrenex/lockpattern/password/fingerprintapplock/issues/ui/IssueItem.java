/*
 * Wraps one raised issue as a row of the flexible list adapter and binds its title, content and
 * icon into the item_issue layout. Ignore taps go through IgnoreIconClickListener to the listener,
 * which on the issues screen is the activity itself. The tap listener reads the row's position
 * when the tap happens. Equality follows the wrapped issue rather than the item instance.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

import java.util.List;

public class IssueItem extends AbstractFlexibleItem<IssueItem.ViewHolder> {

    Issue issue;
    IssueActionListener listener;

    public IssueItem(Issue issue, IssueActionListener listener) {
        this.issue = issue;
        this.listener = listener;
    }

    public Issue getIssue() {
        return issue;
    }

    /**
     * Compares the wrapped issues, so a new item built for the same issue matches an existing row.
     * Any other object, including null, is unequal because instanceof fails.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IssueItem) {
            return ((IssueItem) o).getIssue().equals(issue);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_issue;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(issue.getTitle());
        holder.contentView.setText(issue.getContent());
        holder.iconView.setImageResource(issue.getIcon());
        // The ignore icon shows only once the issue has been ignored at least twice. A count of 1
        // gives INVISIBLE, which still reserves the icon's space, and a count of 2 gives VISIBLE.
        holder.ignoreView.setVisibility(issue.getIgnoreCount() >= 2 ? View.VISIBLE : View.INVISIBLE);
        // The position is read at the tap: rows above may have been removed since this bind.
        holder.ignoreView.setOnClickListener(new IgnoreIconClickListener(this, holder));
    }

    /**
     * Receives the tapped issue and its adapter position as read at tap time.
     */
    public interface IssueActionListener {
        void onIgnore(Issue issue, int position);
    }

    /**
     * Looks up the four row views once per holder, so each bind only sets their contents.
     */
    static class ViewHolder extends FlexibleViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        ImageView ignoreView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            iconView = (ImageView) view.findViewById(R.id.imageview);
            ignoreView = (ImageView) view.findViewById(R.id.iv_ignore);
        }
    }
}
