/*
 * Shows a copy of the memory-boost app list in a RecyclerView and lets the animation shrink it.
 * removeItem and removeAll change the copy and send the matching notify calls, so each removal is
 * animated. Binding takes the label from AppInfo and the icon from PackageManager.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps of the memory boost screen, one row each with icon and name. The boost
 * animation takes rows away from the top, then clears the rest.
 */
public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.ProcessViewHolder> {
    private final List<AppInfo> apps;
    private final LayoutInflater inflater;
    private final PackageManager packageManager;

    /**
     * A null list gives an empty adapter.
     */
    public ProcessListAdapter(Context context, List<AppInfo> apps) {
        // A copy, so removing rows leaves the caller's list for the processes to stop.
        this.apps = apps == null ? new ArrayList<AppInfo>() : new ArrayList<>(apps);
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
    }

    /** Removes the row at position, if there is one. */
    public void removeItem(int position) {
        // A position at or past the end is ignored, so removeItem(0) on an empty list does
        // nothing.
        if (position < apps.size()) {
            apps.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeAll() {
        int count = apps.size();
        apps.clear();
        // The count is read before clear(), because afterwards the size is 0 and the range notice
        // would remove nothing.
        notifyItemRangeRemoved(0, count);
    }

    @Override
    public ProcessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProcessViewHolder(inflater.inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(ProcessViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.nameView.setText(app.getLabel());
        try {
            // The icon is fetched on every bind. A package uninstalled since the scan shows no
            // icon instead of throwing.
            holder.iconView.setImageDrawable(packageManager.getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ProcessViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        ProcessViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
