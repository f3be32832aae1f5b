/*
 * Represents one installed app as a row under an AppHeaderItem section, built from an AppEntry. On
 * binding it shows the entry's icon, name and pinned state. For one package, while the shared
 * showAlert flag is set, it also shows a tappable alert icon that opens an AlertClickListener
 * dialog. Equality and hashing go through the AppEntry, so two items wrapping equal entries count
 * as the same row.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;

import java.util.List;

public class AppItem extends AbstractSectionableItem<AppItem.AppHolder, AppHeaderItem> {

    private AppEntry info;
    /**
     * Static, so one value is shared by every AppItem; a change reaches a row only when that row
     * is next bound.
     */
    public static boolean showAlert = true;

    public AppItem(AppHeaderItem header, AppEntry info) {
        super(header);
        setSwipeable(false);
        setSelectable(false);
        this.info = info;
    }

    public AppEntry getInfo() {
        return info;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_app;
    }

    @Override
    public AppHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new AppHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppItem) {
            AppItem inItem = (AppItem) o;
            return this.getInfo().equals(inItem.getInfo());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, AppHolder holder, int position, List<Object> payloads) {
        holder.iconView.setImageDrawable(info.getIcon());
        holder.nameView.setText(info.getName());
        // The checkbox only mirrors isPinned here; this class sets no listener on it.
        holder.checkBox.setChecked(info.isPinned());
        // Only the row whose package name equals this one package gets the icon and click
        // listener, and only while showAlert is true.
        if (info.getPackageName().equals("com.facebook.orca") && showAlert) {
            holder.alertIcon.setVisibility(View.VISIBLE);
            // A new listener is created on each bind, so it carries this item and the holder it is
            // bound to.
            holder.alertIcon.setOnClickListener(new AlertClickListener(this, holder));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between apps.
            holder.alertIcon.setVisibility(View.INVISIBLE);
        }
    }

    static class AppHolder extends FlexibleViewHolder {

        ImageView iconView;
        TextView nameView;
        AppCompatCheckBox checkBox;
        ImageView alertIcon;

        public AppHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            iconView = view.findViewById(R.id.iv_appsIcon);
            nameView = view.findViewById(R.id.tv_appName);
            checkBox = view.findViewById(R.id.cb);
            alertIcon = view.findViewById(R.id.iv_alert);
        }
    }
}
