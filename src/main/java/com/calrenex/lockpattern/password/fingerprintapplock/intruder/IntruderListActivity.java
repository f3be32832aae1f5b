/*
 * Shows the recorded intruder captures from the intruder content provider, highest _id first, and
 * lets the user check rows and delete them along with their image files. reloadList queries the
 * provider and swaps in a fresh IntruderCursorAdapter. It runs once from initViews and again
 * whenever IntruderDataObserver hears that CONTENT_URI changed, including after delete. The
 * adapter holds the edit flag and the checked and seen ids, and it writes the checked count into
 * countText.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderContract;
import com.bumptech.glide.Glide;
import com.facebook.android.gms.ads.AdPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class IntruderListActivity extends BaseActivity {
    /**
     * Package-visible so IntruderItemClickListener can read its cursor and edit state. It is
     * replaced on each reload, so no reference to an older adapter should be kept.
     */
    IntruderCursorAdapter adapter;
    private ListView listView;
    private IntruderDataObserver observer;
    private View editActions;
    private TextView countText;

    /**
     * Builds a new adapter instead of swapping the cursor, so checked ids, the edit flag and the
     * cached dates and paths all start empty. The count label is reset to match, and the edit bar
     * is hidden because a new adapter is never in edit mode.
     */
    private void reloadList() {
        String[] projection = new String[]{
                "_id",
                "package_name",
                "path",
                "time"
        };
        // Rows come highest _id first, and bindView's date headers compare each row only with the
        // row above it.
        Cursor cursor = getContentResolver().query(IntruderContract.CONTENT_URI,
                projection, null, null,
                "_id DESC");

        if (adapter != null) {
            // Closes the previous list's cursor.
            adapter.changeCursor(null);
        }
        adapter = new IntruderCursorAdapter(this, cursor, 0);

        listView.setAdapter(adapter);
        countText.setText("(0)");
        editActions.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        getSupportActionBar().setTitle(R.string.intruder_selfie);

        listView = findViewById(R.id.listview);
        editActions = findViewById(R.id.ll_edit_actions);
        countText = findViewById(R.id.tv_count);

        listView.setEmptyView(findViewById(R.id.ll_empty));
        // reloadList writes to listView, countText and editActions, so it must run after the
        // findViewById calls above.
        reloadList();

        listView.setOnItemClickListener(new IntruderItemClickListener(this));

        // The Handler is created on the main thread, so onChange and the reload it starts run
        // there, where views may be touched.
        observer = new IntruderDataObserver(new Handler());
        // notifyForDescendants is false, so a change reported on CONTENT_URI itself triggers a
        // reload, but one reported only on a child URI does not.
        getContentResolver().registerContentObserver(IntruderContract.CONTENT_URI,
                false, observer);
    }

    /**
     * Deletes every checked row in one batch, with one delete operation per id, then deletes each
     * checked row's image file. Failures are only printed: a failed batch still lets the file loop
     * run, and a file that no longer exists is skipped. With nothing checked, the batch is empty
     * and no file is touched.
     */
    public synchronized void delete(View v) {
        ContentResolver cr = getContentResolver();

        String where = "_id=?";
        Log.i("BaseActivity", "where: " + where);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        Set<Integer> selectedIds = adapter.getCheckedIds();
        for (Integer selectedId : selectedIds) {
            String selection = String.valueOf(selectedId);
            Log.i("BaseActivity", "selection: " + selection);
            ContentProviderOperation op = ContentProviderOperation.newDelete(IntruderContract.CONTENT_URI)
                    .withSelection(where, new String[]{selection})
                    .build();
            operations.add(op);
        }

        try {
            cr.applyBatch(IntruderContract.AUTHORITY, operations);
            // The observer's reload is posted to the main-thread Handler, so it runs only after
            // this method returns. The adapter read below is therefore still the one holding the
            // checked ids and their paths.
            cr.notifyChange(IntruderContract.CONTENT_URI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The paths of the checked rows, each stored when its row was bound.
        SparseArray<String> pathSparseArray = adapter.getSelectedPaths();
        for (int i = 0, size = pathSparseArray.size(); i < size; i++) {
            String path = pathSparseArray.get(pathSparseArray.keyAt(i));
            try {
                File file = new File(path);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPolicy.loadAds(this);
        initWindow();
        // setContentView must come before initViews, which looks up this layout's list, count
        // label and edit bar.
        setContentView(R.layout.activity_intruder_list);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_intruder, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops reloads once the activity is gone. changeCursor(null) closes the
        // last cursor, which reloadList otherwise leaves open.
        getContentResolver().unregisterContentObserver(observer);
        adapter.changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("BaseActivity", "onOptionsItemSelected");
        int id = item.getItemId();

        if (id == R.id.action_setting) {
            Intent intent = new Intent(this, IntruderSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        if (id == R.id.action_edit) {
            // setEditMode also clears the checked ids, so each entry into edit mode starts with
            // nothing checked. notifyDataSetChanged rebinds the rows so their check icons appear
            // or hide.
            adapter.setEditMode(!adapter.isEditMode());
            adapter.notifyDataSetChanged();
            editActions.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.INVISIBLE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectAll(View v) {
        adapter.selectAllItems();
    }

    /**
     * Binds each capture row and keeps the selection state that edit mode needs. allIds and
     * pathById fill only as rows are bound, so they hold just the ids whose rows have been drawn
     * at least once since this adapter was made.
     */
    class IntruderCursorAdapter extends CursorAdapter {
        private final Set<Integer> checkedIds = new HashSet<>();
        private final Set<Integer> allIds = new HashSet<>();
        /**
         * Formatted date for each cursor position, read back by the next row to decide whether
         * that row starts a new day.
         */
        private final SparseArray<CharSequence> dateByPosition = new SparseArray<>();
        private final SparseArray<String> pathById = new SparseArray<>();
        private LayoutInflater inflater;
        private boolean editMode;

        public IntruderCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            checkedIds.clear();
        }

        public SparseArray<String> getSelectedPaths() {
            SparseArray<String> paths = new SparseArray<>();
            for (Integer id : checkedIds) {
                paths.put(id, pathById.get(id));
            }
            return paths;
        }

        public void selectAllItems() {
            // Works as a toggle: when as many ids are checked as have been seen, all are
            // unchecked; otherwise every seen id is checked. For example, 3 of 5 checked becomes
            // 5, and 5 of 5 becomes 0.
            if (checkedIds.size() == allIds.size()) {
                checkedIds.clear();
            } else {
                checkedIds.clear();
                checkedIds.addAll(allIds);
            }
            notifyDataSetChanged();
            countText.setText(String.format("(%d)", checkedIds.size()));
        }

        public boolean isEditMode() {
            return editMode;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            View dateView = view.findViewById(R.id.ll_date);
            ImageView imageView = view.findViewById(R.id.imageView);
            ImageView appIcon = view.findViewById(R.id.iv_app_icon);
            TextView appLabel = view.findViewById(R.id.tv_app_name);
            TextView timeText = view.findViewById(R.id.tv_time);
            TextView dateText = view.findViewById(R.id.tv_date);
            ImageView checkView = view.findViewById(R.id.iv_check);

            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String packageName = cursor.getString(cursor.getColumnIndex(
                    "package_name"));
            String path = cursor.getString(cursor.getColumnIndex(
                    "path"));
            String time = cursor.getString(cursor.getColumnIndex(
                    "time"));
            // Glide loads the file off the main thread and drops any earlier load still aimed at
            // this reused ImageView.
            Glide.with(IntruderListActivity.this)
                    .load(new File(path)).into(imageView);

            // Fails when the package is no longer installed. The exception is logged, and the row
            // shows no icon and the package name, not what the reused row view showed before.
            appIcon.setImageDrawable(null);
            appLabel.setText(packageName);
            try {
                PackageManager pm = getPackageManager();
                Drawable appIconDrawable = pm.getApplicationIcon(packageName);
                appIcon.setImageDrawable(appIconDrawable);

                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                String labelName = pm.getApplicationLabel(info).toString();
                appLabel.setText(labelName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // time is stored as text and parsed as epoch milliseconds, then formatted in the
            // device's time zone.
            CharSequence date = DateFormat.format("yyyy/MM/dd", Long.parseLong(time));
            int position = cursor.getPosition();
            dateByPosition.put(position, date);

            // A date header shows on the first row and on any row whose date differs from the row
            // above. If rows 0 and 1 fall on one day and row 2 on the next, headers show on rows 0
            // and 2. If the row above has not been bound yet, the lookup gives null and the header
            // shows.
            if (position == 0) {
                dateView.setVisibility(View.VISIBLE);
                dateText.setText(date);
            } else {
                CharSequence lastDate = dateByPosition.get(position - 1);
                if (date.equals(lastDate)) {
                    dateView.setVisibility(View.GONE);
                } else {
                    dateView.setVisibility(View.VISIBLE);
                    dateText.setText(date);
                }
            }

            CharSequence time2 = DateFormat.format("hh:mm:ss", Long.parseLong(time));
            timeText.setText(time2);

            // Every bound id is remembered, with its path, so selectAllItems can check it and
            // delete can remove its file even when the row is out of sight.
            allIds.add(id);
            pathById.put(id, path);
            // The icon and its visibility are set in every branch because row views are reused and
            // would otherwise keep another row's state.
            if (editMode) {
                checkView.setVisibility(View.VISIBLE);
                if (checkedIds.contains(id)) {
                    checkView.setImageResource(R.drawable.checked);
                } else {
                    checkView.setImageResource(R.drawable.unchecked);
                }
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.item_intruder, parent, false);
        }

        /**
         * Called by IntruderItemClickListener with the row's _id. It rebinds the visible rows to
         * flip their icons and refreshes the count label from the size of the set.
         */
        public void toggleItem(int id) {
            if (checkedIds.contains(id)) {
                checkedIds.remove(id);
            } else {
                checkedIds.add(id);
            }
            notifyDataSetChanged();
            countText.setText(String.format("(%d)", checkedIds.size()));
        }

        public Set<Integer> getCheckedIds() {
            return checkedIds;
        }
    }

    /**
     * Every reported change rebuilds the whole adapter through reloadList, which also drops the
     * current selection and leaves edit mode.
     */
    private class IntruderDataObserver extends ContentObserver {

        public IntruderDataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            reloadList();
        }
    }
}
