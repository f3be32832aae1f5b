/*
 * Wraps one NotificationInfo as a FlexibleAdapter row that can be swiped but not selected.
 * Equality and hashing go entirely through the wrapped info, so the adapter treats two items
 * holding equal infos as the same row. bindViewHolder fills the item_message_sub layout through
 * the views the holder has cached.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.DefaultHiddenApps;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

public class NotificationAppItem extends AbstractFlexibleItem<NotificationAppItem.ItemViewHolder> {

    private NotificationInfo item;

    public NotificationAppItem(NotificationInfo item) {
        this.setSwipeable(true);
        this.setSelectable(false);
        this.item = item;
    }

    public NotificationInfo getItem() {
        return this.item;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other instanceof NotificationAppItem) {
            NotificationAppItem otherItem = (NotificationAppItem) other;
            NotificationInfo info = this.getItem();
            // Equality is delegated to NotificationInfo.equals, which matches hashCode below so
            // the equals/hashCode contract holds.
            result = info.equals(otherItem.getItem());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the wrapped info's hash, so items that are equal land in the same bucket.
        return this.item.hashCode();
    }

    @Override
    public ItemViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position, List<Object> payloads) {
        // Text and title are set on every bind because holders are reused across rows and would
        // otherwise show stale content.
        holder.contentView.setText(this.item.getText());
        holder.titleView.setText(this.item.getTitle());
        // A notification without its own bitmap falls back to the icon of the posting package,
        // looked up by its package name.
        if (this.item.getIcon() == null) {
            String packageName = this.item.getPackageName();
            holder.icon.setImageDrawable(AppUtils.getIconForPackage(packageName));
        } else {
            holder.icon.setImageBitmap(this.item.getIcon());
        }

        // DefaultHiddenApps.formatTime turns the info's raw time into display text.
        holder.timeView.setText(DefaultHiddenApps.formatTime(this.item.getTime()));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_sub;
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding only has to set
     * content.
     */
    static class ItemViewHolder extends FlexibleViewHolder {

        ImageView icon;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        View frontView;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.icon = (ImageView) view.findViewById(R.id.iv_icon);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.contentView = (TextView) view.findViewById(R.id.tv_content);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
            this.frontView = view.findViewById(R.id.front_view);
        }
    }
}
