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
 * Top-level header that groups AppItem rows under one title string.
 */
public class AppHeaderItem extends O000000o_2<AppHeaderItem.AppHeaderHolder, AppItem> {

    private String title;

    public AppHeaderItem(String title) {
        this.title = title;
        O000000o(false);
        O00000o(false);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int O00000Oo() {
        return R.layout.item_message_app_header;
    }

    @Override
    public AppHeaderHolder O000000o(View view, O0000OoO adapter) {
        return new AppHeaderHolder(view, adapter);
    }

    /**
     * Two headers are equal when their titles match, so title must be non-null. Any other type is
     * never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AppHeaderItem) {
            AppHeaderItem inItem = (AppHeaderItem) o;
            return this.getTitle().equals(inItem.getTitle());
        }
        return false;
    }

    /**
     * Hashes on the title alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public void O000000o(O0000OoO<O0000O0o_2> adapter, AppHeaderHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(title);
    }

    static class AppHeaderHolder extends O00000Oo_2 {
        TextView titleView;

        public AppHeaderHolder(View view, O0000OoO adapter) {
            super(view, adapter, true);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
