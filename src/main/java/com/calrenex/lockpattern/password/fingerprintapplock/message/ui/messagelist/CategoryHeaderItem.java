package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import O00000oO.O000000o.O00000Oo.O00000Oo.O000000o_2;
import O00000oO.O000000o.O00000Oo.O00000Oo.O0000O0o_2;
import O00000oO.O000000o.O00000Oo.O0000OoO;
import O00000oO.O000000o.O00000o0.O00000Oo_2;

import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.util.List;

/**
 * Top-level header that groups PreviousMessagesHeaderItem rows under a title.
 */
public class CategoryHeaderItem extends O000000o_2<CategoryHeaderItem.CategoryHeaderHolder, PreviousMessagesHeaderItem> {

    private String title;
    private boolean sticky;

    /**
     * Within this class, sticky only takes part in equality.
     */
    public CategoryHeaderItem(String title, boolean sticky) {
        this.title = title;
        this.sticky = sticky;
        O000000o(false);
        O00000o(false);
    }

    public String getTitle() {
        return title;
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public int O00000oo() {
        return 1;
    }

    @Override
    public int O00000Oo() {
        return R.layout.item_message_category_header;
    }

    @Override
    public CategoryHeaderHolder O000000o(View view, O0000OoO adapter) {
        return new CategoryHeaderHolder(view, adapter);
    }

    /**
     * Two items with the same title but different sticky values are not equal.
     */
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
     * Hashes on the title alone. This stays consistent with equals, since equal items share a
     * title, but sticky and non-sticky items with the same title get the same hash.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public void O000000o(O0000OoO<O0000O0o_2> adapter, CategoryHeaderHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(title);
    }

    static class CategoryHeaderHolder extends O00000Oo_2 {
        TextView titleView;

        public CategoryHeaderHolder(View view, O0000OoO adapter) {
            super(view, adapter, true);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
