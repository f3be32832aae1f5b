/*
 * Defines the outermost header of the message list, a titled, expandable row whose children are
 * PreviousMessagesHeaderItem rows, which in turn hold SubMessageItem rows. It reports expansion
 * level 1 so the adapter can tell it apart from the deeper level-2 headers, and it binds only its
 * title.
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

public class CategoryHeaderItem extends AbstractExpandableHeaderItem<CategoryHeaderItem.CategoryHeaderHolder, PreviousMessagesHeaderItem> {

    private String title;
    /**
     * Kept with the header and compared in equals, so two headers with the same title but
     * different sticky values are different items.
     */
    private boolean sticky;

    public CategoryHeaderItem(String title, boolean sticky) {
        this.title = title;
        this.sticky = sticky;
        setSelectable(false);
        setSwipeable(false);
        setExpanded(true);
    }

    public String getTitle() {
        return title;
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_category_header;
    }

    @Override
    public CategoryHeaderHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CategoryHeaderHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CategoryHeaderItem) {
            CategoryHeaderItem inItem = (CategoryHeaderItem) o;
            return this.getTitle().equals(inItem.getTitle())
                    && this.isSticky() == inItem.isSticky();
        }
        return false;
    }

    /**
     * Hashes the title alone. This stays consistent with equals because equal headers must share a
     * title; the two sticky variants of one title simply collide.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CategoryHeaderHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(title);
    }

    static class CategoryHeaderHolder extends ExpandableViewHolder {
        TextView titleView;

        public CategoryHeaderHolder(View view, FlexibleAdapter adapter) {
            // The true argument registers this holder as a sticky header with FlexibleAdapter.
            super(view, adapter, true);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
