/*
 * Represents a single notification as the deepest row of the message list, placed under a
 * PreviousMessagesHeaderItem. Binding fills text, title, time and icon from the NotificationInfo,
 * using the notification's own bitmap when there is one and the posting app's icon otherwise. It
 * takes its background colour from the parent header. Equality and hashing delegate to the
 * NotificationInfo, so two items wrapping equal notifications count as the same row.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.DefaultHiddenApps;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import java.util.List;

public class SubMessageItem extends AbstractSectionableItem<SubMessageItem.SubMessageHolder, PreviousMessagesHeaderItem> {

    /**
     * Set once in the constructor; every bound value is read from it.
     */
    private NotificationInfo message;

    /**
     * Binding reads the previous flag through header, so a row built with a null header will
     * fail when bound.
     */
    public SubMessageItem(PreviousMessagesHeaderItem header, NotificationInfo message) {
        super(header);
        // Unlike the header and app rows in this package, message rows can be swiped.
        setSwipeable(true);
        setSelectable(false);
        this.message = message;
    }

    public NotificationInfo getMessage() {
        return message;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_sub;
    }

    @Override
    public SubMessageHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new SubMessageHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SubMessageItem) {
            SubMessageItem inItem = (SubMessageItem) o;
            // Delegates to NotificationInfo.equals, and a null message on this item throws here.
            return this.getMessage().equals(inItem.getMessage());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, SubMessageHolder holder, int position, List<Object> payloads) {
        holder.contentView.setText(message.getText());
        holder.titleView.setText(message.getTitle());
        // A null bitmap falls back to the icon of the package that posted the notification. Both
        // branches set the image, so a reused holder never keeps the previous row's icon.
        if (message.getIcon() == null) {
            holder.iconView.setImageDrawable(AppUtils.getIconForPackage(message.getPackageName()));

        } else {
            holder.iconView.setImageBitmap(message.getIcon());
        }
        // The raw time value is formatted by DefaultHiddenApps.formatTime before display.
        holder.timeView.setText(DefaultHiddenApps.formatTime(message.getTime()));
        // The background follows the parent's previous flag, so it matches the
        // PreviousMessagesHeaderItem above this row. Both branches set it because view holders are
        // reused.
        if (header.isPrevious()) {
            holder.frontView.setBackgroundResource(R.color.msg_item_read_bg);
        } else {
            holder.frontView.setBackgroundResource(R.color.white);
        }
    }

    static class SubMessageHolder extends FlexibleViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        View frontView;

        public SubMessageHolder(View view, FlexibleAdapter adapter) {
            // Built without the sticky-header flag that the header holders pass.
            super(view, adapter);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            timeView = view.findViewById(R.id.tv_time);
            frontView = view.findViewById(R.id.front_view);
        }
    }
}
