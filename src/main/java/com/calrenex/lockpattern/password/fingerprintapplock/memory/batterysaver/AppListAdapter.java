/*
 * RecyclerView adapter for BatterySavingActivity that shows AppInfo entries as cells with an icon,
 * a label and a checkbox. The checked flag is stored on each AppInfo, so toggles made through
 * CheckClickListener survive view recycling and are read back by getSelectedApps. Every toggle and
 * every non-empty setApps call recounts the checked items and passes the total to
 * activity.showCount.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * setApps copies into this list rather than keeping the caller's list, and the field is never
     * reassigned.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private BatterySavingActivity activity;
    private LayoutInflater inflater;
    private PackageManager packageManager;

    public AppListAdapter(BatterySavingActivity context) {
        this.activity = context;
        inflater = LayoutInflater.from(context);

        packageManager = activity.getPackageManager();
    }

    final void updateCount() {
        int count = 0;
        for (AppInfo appInfo : apps) {
            if (appInfo.isChecked()) {
                count++;
            }
        }
        activity.showCount(count);
    }

    /**
     * Returns a new list in adapter order, so when BatterySavingActivity removes entries from it
     * the adapter's data is unchanged; the list is empty when nothing is checked.
     */
    public List<AppInfo> getSelectedApps() {
        ArrayList<AppInfo> selected = new ArrayList<>();
        for (AppInfo appInfo : apps) {
            if (appInfo.isChecked()) {
                selected.add(appInfo);
            }
        }
        return selected;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        try {
            String pkgName = app.getPackageName();
            // A failed icon lookup is only logged, and the recycled holder then keeps whatever
            // icon it showed before, because it is not cleared here.
            Drawable icon = packageManager.getApplicationIcon(pkgName);
            holder.iconView.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is created on each bind and bound to this position's AppInfo and holder,
        // so a recycled view never toggles the item it showed earlier.
        holder.root.setOnClickListener(new CheckClickListener(this, app, holder));
        holder.nameView.setText(app.getLabel());
        holder.checkBox.setChecked(app.isChecked());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_battery_saver, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (apps != null) {
            return apps.size();
        } else {
            return 0;
        }
    }

    public void setApps(List<AppInfo> apps) {
        // Null or empty input is ignored, which leaves the current list and the shown count
        // unchanged.
        if (apps != null && apps.size() > 0) {
            this.apps.clear();
            this.apps.addAll(apps);
            notifyDataSetChanged();
            updateCount();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class AppViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_appsIcon);
            nameView = (TextView) itemView.findViewById(R.id.tv_appName);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }


}
