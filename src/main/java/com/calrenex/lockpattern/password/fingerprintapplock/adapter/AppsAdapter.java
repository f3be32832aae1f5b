/*
 * Backs a list of apps with on/off switches, keeping two lists of the same AppEntry objects.
 * allApps holds every entry added through addApps. filteredApps holds the rows on screen, which
 * getCount, getItem, getView and onItemClick read by position. filterByName and resetFilter
 * rebuild filteredApps from allApps. selectAll, deselectAll and onItemClick flip each entry's
 * pinned flag and mirror it in a set of package names. Taps reach the adapter only when it is set
 * as the list's OnItemClickListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AppsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private List<AppEntry> allApps = new ArrayList<>();
    /**
     * Keyed by each entry's getPackageName(), not its name; the switches and this set are kept in step
     * by hand.
     */
    private HashSet<String> selectedPackages = new HashSet<>();
    /**
     * Holds references taken from allApps, not copies, so flipping pinned on an entry here shows
     * in both lists.
     */
    private List<AppEntry> filteredApps = new ArrayList<>();

    public AppsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the selection with the given names; a null or empty set leaves the current
     * selection untouched rather than clearing it.
     */
    public void setSelectedPackages(HashSet<String> selectedPackages) {
        if (selectedPackages != null && selectedPackages.size() > 0) {
            this.selectedPackages.clear();
            this.selectedPackages.addAll(selectedPackages);
        }
    }

    /**
     * Returns the adapter's own set, not a copy, so a caller that keeps it sees later toggles.
     */
    public HashSet<String> getSelectedPackages() {
        return this.selectedPackages;
    }

    /**
     * Pins every entry in allApps, including ones hidden by the current filter, and records each
     * newly pinned package name.
     */
    public void selectAll() {
        if (allApps == null || allApps.size() == 0) {
            return;
        }
        for (AppEntry app : allApps) {
            if (!app.isPinned()) {
                app.setPinned(true);
                selectedPackages.add(app.getPackageName());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns false for an empty list, otherwise true only when every entry in allApps is pinned.
     * For example, pinned flags [true, false, true] stop the loop at the second entry and give
     * false.
     */
    public boolean isAllSelected() {
        if (allApps == null || allApps.size() == 0) {
            return false;
        }
        boolean isAllSelected = true;
        for (AppEntry next : allApps) {
            isAllSelected &= next.isPinned();
            if (!isAllSelected) {
                break;
            }
        }
        return isAllSelected;
    }

    /**
     * Orders both lists by AppEntry's natural order, which Collections.sort needs AppEntry to
     * supply as a Comparable.
     */
    public void sortApps() {
        if (allApps != null && allApps.size() > 0) {
            Collections.sort(allApps);
            Collections.sort(filteredApps);

            notifyDataSetChanged();
        }
    }

    /**
     * Unpins every entry in allApps, shown or filtered out, and drops its package name from the
     * selection.
     */
    public void deselectAll() {
        if (allApps == null || allApps.size() == 0) {
            return;
        }
        for (AppEntry app : allApps) {
            if (app.isPinned()) {
                app.setPinned(false);
                selectedPackages.remove(app.getPackageName());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredApps != null) {
            return filteredApps.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return filteredApps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the filter or the sort order
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        AppHolder holder;
        // A new row stores its holder in its tag so a recycled row can skip the findViewById
        // calls.
        if (view == null) {
            view = inflater.inflate(R.layout.item_apps, null);
            holder = new AppHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppHolder) view.getTag();
        }

        AppEntry entry = filteredApps.get(i);

        Drawable icon = entry.getIcon();

        try {
            if (icon != null) {
                holder.icon.setImageDrawable(icon);
            } else {
                // Clearing the image keeps a recycled row from showing the previous app's icon.
                holder.icon.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(entry.getName());
        holder.toggle.setChecked(entry.isPinned());

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // reverse toggle state of the clicked item
        AppEntry entry = filteredApps.get(i);
        boolean toggle = !entry.isPinned();
        entry.setPinned(toggle);
        if (toggle) {
            selectedPackages.add(entry.getPackageName());
        } else {
            selectedPackages.remove(entry.getPackageName());
        }
        // Sets only the tapped switch instead of calling notifyDataSetChanged, so just this row
        // redraws.
        AppHolder holder = (AppHolder) view.getTag();
        holder.toggle.setChecked(toggle); // update state in ui

        // Marks the first entry in allApps with the same package name.
        for (AppEntry appEntry : allApps) {
            if (appEntry.getPackageName().equals(entry.getPackageName())) {
                appEntry.setPinned(toggle);
                break;
            }
        }

    }

    /**
     * Appends the same entries to both lists in the order given; sortApps or resetFilter puts them
     * in sorted order.
     */
    public void addApps(List<AppEntry> apps) {
        if (apps != null && apps.size() > 0) {
            allApps.addAll(apps);
            filteredApps.addAll(apps);
            notifyDataSetChanged();
        }
    }

    public void filterByName(String filter) {
        // An empty filter (the search box cleared) shows the full list again.
        if (TextUtils.isEmpty(filter)) {
            resetFilter();
            return;
        }
        // Matching is a case-insensitive substring test on the display name: "Cal" becomes "cal"
        // and matches "Calculator" and "Local Maps".
        filter = filter.toLowerCase();
        Log.i("AppsAdapter", "filter: " + filter);
        // With no apps loaded, filteredApps is left as it was.
        if (allApps != null && allApps.size() > 0) {
            filteredApps.clear();
            for (AppEntry app : allApps) {
                if (app.getName().toLowerCase().contains(filter)) {
                    Log.i("AppsAdapter", "filter: " + app.getName());
                    filteredApps.add(app);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Restores every entry from allApps and sorts both lists, so clearing a search also leaves the
     * full list in sorted order.
     */
    public void resetFilter() {
        filteredApps.clear();
        filteredApps.addAll(allApps);
        Collections.sort(allApps);
        Collections.sort(filteredApps);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's icon, name and switch views so getView can rebind a recycled row.
     */
    static class AppHolder {
        public ImageView icon;
        public TextView name;
        public SwitchCompat toggle;

        public AppHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_appsIcon);
            name = (TextView) view.findViewById(R.id.tv_appName);
            toggle = (SwitchCompat) view.findViewById(R.id.sc);
        }
    }
}
