/*
 * Shows suggested apps with check boxes, and a tap flips that entry's pinned flag in place.
 * setApps stores the list and getApps returns the same list, so the caller reads the user's
 * choices from the AppEntry objects it passed in.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list itself, not a copy. It is null until setApps runs, and getCount reports
     * that as zero rows.
     */
    private List<AppEntry> apps;
    private PackageManager packageManager;

    public RecommendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        packageManager = this.context.getPackageManager();
    }

    public void setApps(List<AppEntry> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer rather than the AppEntry; getApps gives access to the
        // entries.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppEntry entry = apps.get(i);
        if (view == null) {
            view = inflater.inflate(R.layout.item_recommend_lock, viewGroup, false);
            RecommendHolder holder = new RecommendHolder(view);
            view.setTag(holder);
        }
        // Read after the null check so new and recycled rows both get their holder from the tag.
        RecommendHolder holder = (RecommendHolder) view.getTag();
        try {
            holder.icon.setImageDrawable(entry.getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(entry.getName());
        holder.checkBox.setChecked(entry.isPinned());

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AppEntry appEntry = apps.get(i);
        // Flips the flag and redraws all rows, which updates the tapped check box through getView.
        appEntry.setPinned(!appEntry.isPinned());
        notifyDataSetChanged();
    }

    public List<AppEntry> getApps() {
        return apps;
    }

    static class RecommendHolder {
        ImageView icon;
        TextView name;
        AppCompatCheckBox checkBox;

        public RecommendHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_appsIcon);
            name = (TextView) view.findViewById(R.id.tv_appName);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb);
        }
    }
}
