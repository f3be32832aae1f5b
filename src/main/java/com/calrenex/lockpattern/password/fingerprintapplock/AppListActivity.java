/*
 * Lists installed apps for the user to select for locking. onCreate builds the views and then
 * starts an asynchronous load task that gets this activity. The header checkbox selects or clears
 * every app through the adapter, and a search action view in the menu uses three listener objects
 * that also get this activity. The list is re-sorted on each resume. On each stop after loading
 * has finished, the selected package list is broadcast inside the app and saved to prefs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.adapter.AppsAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.m;

public class AppListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    AppsAdapter adapter;
    /**
     * onStop treats this view being visible as a sign that the app list is still loading.
     */
    View progressBar;
    CheckBox lockCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        MainActivity.showResult();
        initWindow();
        setContentView(R.layout.activity_app_list);
        // initViews runs before loadApps, so the adapter and progress bar fields are set when the
        // task starts.
        initViews();
        loadApps();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setOnQueryTextFocusChangeListener(new AppListFocusListener(this));
        searchView.setOnQueryTextListener(new AppListQueryListener(this));

        MenuItemCompat.setOnActionExpandListener(menuItem, new AppListMenuListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("AppListActivity", "onOptionsItemSelected");
        // The search item is consumed here, since its expansion and queries are handled by the
        // action view's listeners.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies a fade animation to the activity transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch acts only when the adapter's state differs. Checking with all apps already
        // selected, or unchecking with some left out, changes nothing.
        if (isChecked) {
            if (!adapter.isAllSelected()) {
                adapter.selectAll();
            }
        } else if (adapter.isAllSelected()) {
            adapter.deselectAll();
        }
    }

    private void loadApps() {
        new AppListLoadTask(this).execute2(new Void[0]);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViews();
        // The action bar's own title is hidden; titleView shows the screen name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView.setText(R.string.apps);

        progressBar = findViewById(R.id.progress_bar);

        lockCheckBox = (CheckBox) findViewById(R.id.cb_lock);

        ListView appList = (ListView) findViewById(R.id.lv_apps);
        adapter = new AppsAdapter(this);
        appList.setAdapter(adapter);
        // The adapter also handles item clicks, so taps on rows go to it.
        appList.setOnItemClickListener(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // The list is sorted on every resume, including the first one right after onCreate.
            adapter.sortApps();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left while the list is still loading: the stored apps stay as they are.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Otherwise runs on every stop, even with no change. The action and extra key strings must
        // match the receiver's, and the same list is also saved to prefs. Only this app receives it.
        Intent intent = new Intent("intent_sync_locked_apps");
        intent.setPackage(getPackageName());
        intent.putExtra("intent_sync_locked_apps_key", adapter.getSelectedPackages());
        sendBroadcast(intent);
        AppPrefs.saveLockedApps(getApplicationContext(), adapter.getSelectedPackages());
    }
}
