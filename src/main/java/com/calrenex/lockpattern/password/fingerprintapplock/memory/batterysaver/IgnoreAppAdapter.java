/*
 * Backs the list for choosing apps to leave out of force-stopping. Added apps go into both allApps
 * and showApps, and showApps drives the rows. Clicking a row toggles its item's selected flag,
 * mirrors it in ignoredPackages and in the matching entry of allApps, and updates that row's
 * checkbox directly. Callers read the result through getIgnoredPackages.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class IgnoreAppAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * allApps and showApps receive the same item instances from addApps; showApps is the list the
     * rows read.
     */
    private List<AppItem> allApps = new ArrayList<>();
    /**
     * Package names currently marked as ignored; clicks add and remove entries from it.
     */
    private HashSet<String> ignoredPackages = new HashSet<>();
    private List<AppItem> showApps = new ArrayList<>();

    public IgnoreAppAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * A null or empty argument is ignored, so the existing set cannot be cleared this way. Only
     * the set is replaced; the items' selected flags, which drive the checkboxes, are left
     * unchanged.
     */
    public void setIgnoredPackages(HashSet<String> pkgs) {
        if (pkgs != null && pkgs.size() > 0) {
            ignoredPackages.clear();
            ignoredPackages.addAll(pkgs);
        }
    }

    /**
     * The sort relies on AppItem's natural ordering, and the method does nothing while no apps
     * have been added.
     */
    public void sortAndRefresh() {
        if (allApps == null || allApps.size() <= 0) {
            return;
        }
        Collections.sort(allApps);
        Collections.sort(showApps);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (showApps != null) {
            return showApps.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return showApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // A row view is inflated only when none is recycled, and its holder is stored in the tag
        // for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ignore_app, null);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        AppItem item = (AppItem) getItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getLabel());
        // The checkbox state comes from the item's selected flag, not from ignoredPackages.
        holder.checkBox.setChecked(item.isSelected());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem itemClicked = showApps.get(position);
        boolean newSelect = !itemClicked.isSelected();
        itemClicked.setSelected(newSelect);
        if (newSelect) {
            ignoredPackages.add(itemClicked.getPackageName());
        } else {
            ignoredPackages.remove(itemClicked.getPackageName());
        }
        ((AppViewHolder) view.getTag()).checkBox.setChecked(newSelect);
        // This keeps allApps in step by package name and stops at the first match; an app added
        // twice has only its first copy in allApps updated here.
        for (AppItem ai : allApps) {
            if (ai.getPackageName().equals(itemClicked.getPackageName())){
                ai.setSelected(newSelect);
                break;
            }
        }
    }

    /**
     * Items are appended without removing duplicates, and a null or empty list changes nothing.
     */
    public void addApps(List<AppItem> appItems) {
        if (appItems != null && appItems.size() > 0) {
            allApps.addAll(appItems);
            showApps.addAll(appItems);
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter's own set is returned, so later clicks change what the caller holds.
     */
    public HashSet<String> getIgnoredPackages() {
        return ignoredPackages;
    }

    static class AppViewHolder {
        public ImageView icon;
        public TextView name;
        public AppCompatCheckBox checkBox;

        public AppViewHolder(View view) {
            icon = view.findViewById(R.id.iv_appsIcon);
            name = view.findViewById(R.id.tv_appName);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
