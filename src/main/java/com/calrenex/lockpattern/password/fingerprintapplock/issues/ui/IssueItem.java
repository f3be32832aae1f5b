package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import O00000oO.O000000o.O00000Oo.O0000OoO;
import O00000oO.O000000o.O00000Oo.O00000Oo.O0000O0o_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

import java.util.List;

/**
 * List row for one Issue. Two rows are equal when their issues are equal.
 */
public class IssueItem extends O00000oO.O000000o.O00000Oo.O00000Oo.O00000o0_2<IssueItem.ViewHolder> {

    Issue issue;
    IssueActionListener listener;

    public IssueItem(Issue issue, IssueActionListener listener) {
        this.issue = issue;
        this.listener = listener;
    }

    public Issue getIssue() {
        return issue;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IssueItem) {
            return ((IssueItem) o).getIssue().equals(issue);
        }
        return false;
    }

    @Override
    public int O00000Oo() {
        return R.layout.item_issue;
    }

    @Override
    public ViewHolder O000000o(View view, O0000OoO<O0000O0o_2> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void O000000o(O0000OoO<O0000O0o_2> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(issue.getTitle());
        holder.contentView.setText(issue.getContent());
        holder.iconView.setImageResource(issue.getIcon());
        // The ignore icon shows only after the issue has been ignored at least twice. INVISIBLE
        // keeps its space in the row.
        holder.ignoreView.setVisibility(issue.getIgnoreCount() >= 2 ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener on each bind, so it always carries the latest bound position.
        holder.ignoreView.setOnClickListener(new IgnoreIconClickListener(this, position));
    }

    public interface IssueActionListener {
        void onIgnore(Issue issue, int position);
    }

    static class ViewHolder extends O00000oO.O000000o.O00000o0.O00000o0_2 {
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        ImageView ignoreView;

        public ViewHolder(View view, O0000OoO adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            iconView = (ImageView) view.findViewById(R.id.imageview);
            ignoreView = (ImageView) view.findViewById(R.id.iv_ignore);
        }
    }
}
