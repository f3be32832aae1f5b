/*
 * Lets the user pick apps for an ignore list. onCreate builds the toolbar and the list, then
 * starts LoadAppsTask to fill IgnoreAppAdapter, which also serves as the item click listener. Save
 * writes the adapter's ignored packages to NotificationPrefs, shows a toast only when at least one
 * package is ignored, and closes the screen. The toolbar's navigation button closes the screen
 * through IgnoreListCloseListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.facebook.android.gms.ads.m;

public class IgnoreListActivity extends BaseActivity implements View.OnClickListener {
    private ListView appList;
    IgnoreAppAdapter adapter;
    View progressBar;

    private void loadApps() {
        LoadAppsTask loadAppsTask = new LoadAppsTask(this);
        loadAppsTask.execute2();
    }

    @Override
    protected void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_to_ignore_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new IgnoreListCloseListener(this));
        findViewById(R.id.tv_save).setOnClickListener(this);
        appList = findViewById(R.id.lv_apps);
        progressBar = findViewById(R.id.progress_bar);


        adapter = new IgnoreAppAdapter(this);

        appList.setAdapter(adapter);
        appList.setOnItemClickListener(adapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:

                // Saved even when the list is empty; only the toast depends on there being
                // packages.
                NotificationPrefs.saveIgnoredApps(adapter.getIgnoredPackages());

                if (adapter.getIgnoredPackages().size() > 0) {
                    ToastHelper.showToast(this, R.string.toast_add_ignore);
                }

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_ignore_list);
        setupViews();
        // Runs after setupViews, which creates the adapter and progressBar fields.
        loadApps();
    }
}
