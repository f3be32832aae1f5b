/*
 * Adapter for a list of AppEntry rows that shows an icon, a label and a checkbox for each row and
 * toggles the pinned flag on click. setItems replaces the backing list, refreshes the view and
 * reports the pinned count to the SelectionListener. onItemClick flips one entry and reports
 * again, so the listener gets the new count after each change. The adapter keeps the caller's list
 * by reference, and getItems returns that same list with the user's toggles applied, ready for
 * saving.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;

import java.util.List;

public class RecommendAppsAdapter extends BaseAdapter implements OnItemClickListener {
    private Context context;
    private final LayoutInflater inflater;
    private SelectionListener listener;
    private List<AppEntry> items;

    /**
     * Caches the row's three child views on the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView labelView;
        AppCompatCheckBox checkBox;

        public ViewHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.iv_appsIcon);
            labelView = (TextView) v.findViewById(R.id.tv_appName);
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.cb);
        }
    }

    public RecommendAppsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Counts the entries whose pinned flag is set; a null or empty list gives 0.
     */
    private int countSelected() {
        int count = 0;
        if (items == null || items.size() == 0) {
            return count;
        }
        for (AppEntry appEntry : items) {
            if (appEntry.isPinned()) {
                count++;
            }
        }
        return count;
    }

    public void setItems(List<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onSelectionChanged(countSelected());
        }
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppEntry entry = items.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_recommend_message, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Each recycled row gets all three fields rewritten, so no checkbox state from a previous
        // position carries over.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.iconView.setImageDrawable(entry.getIcon());
        viewHolder.labelView.setText(entry.getName());
        viewHolder.checkBox.setChecked(entry.isPinned());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the item index, so position 1 toggles items[0] and
        // position 0 has no entry of its own.
        AppEntry entry = items.get(position - 1);
        entry.setPinned(!entry.isPinned());
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onSelectionChanged(countSelected());
        }
    }

    public List<AppEntry> getItems() {
        return this.items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelectionChanged(int i);
    }
}
