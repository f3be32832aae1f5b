/*
 * Builds the top-level, expandable header row that groups AppItem rows under a title.
 * FlexibleAdapter calls getLayoutRes and createViewHolder to inflate the row, then bindViewHolder
 * to put the title into the holder's text view. Equality and hashing both rest on the title alone,
 * so two headers with the same text count as one.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.util.List;

public class AppHeaderItem extends AbstractExpandableHeaderItem<AppHeaderItem.AppHeaderHolder, AppItem> {

    private String title;

    /**
     * Headers are neither selectable nor swipeable and start expanded, so their AppItem children
     * are shown as soon as they are added.
     */
    public AppHeaderItem(String title) {
        this.title = title;
        setSelectable(false);
        setSwipeable(false);
        setExpanded(true);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_app_header;
    }

    @Override
    public AppHeaderHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AppHeaderHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppHeaderItem) {
            AppHeaderItem inItem = (AppHeaderItem) o;
            // Compares titles only, and a null title on this item throws here.
            return this.getTitle().equals(inItem.getTitle());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, AppHeaderHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(title);
    }

    static class AppHeaderHolder extends ExpandableViewHolder {
        TextView titleView;

        public AppHeaderHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
