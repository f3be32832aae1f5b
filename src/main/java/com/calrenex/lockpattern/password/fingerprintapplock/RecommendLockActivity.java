/*
 * Lists recommended apps and lets the user lock the pinned ones with a single tap. onCreate sets
 * up the window, layout and views, then starts RecommendAppsLoadTask with this activity. The
 * one-tap button merges every pinned entry into the saved locked-app set, broadcasts that set
 * within this app, opens MainActivity and closes. Back is ignored, so leaving this screen goes
 * through the one-tap button.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calrenex.lockpattern.password.fingerprintapplock.adapter.RecommendAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

import java.util.HashSet;
import java.util.List;

public class RecommendLockActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    RecommendAdapter adapter;

    View progressBar;


    /**
     * Merges into the stored set rather than replacing it: with {a} stored, b pinned and c
     * unpinned, it saves {a, b}. It uses the application instance for storage and the broadcast,
     * so it does not depend on this activity's context.
     */
    private void saveSelectedApps(List<AppEntry> apps) {

        HashSet<String> packages = AppPrefs.getLockedApps(LockApplication.getInstance());

        for (AppEntry entry : apps) {
            if (entry.isPinned()) {
                packages.add(entry.getPackageName());
            }
        }

        AppPrefs.saveLockedApps(LockApplication.getInstance(), packages);

        // Here the set is saved first and then broadcast, and setPackage limits delivery to
        // receivers in this app.
        Intent intent = new Intent("intent_sync_locked_apps");
        intent.setPackage(LockApplication.getInstance().getPackageName());
        intent.putExtra("intent_sync_locked_apps_key", packages);
        LockApplication.getInstance().sendBroadcast(intent);

    }


    private void loadRecommendedApps() {
        new RecommendAppsLoadTask(this).execute2(new Void[0]);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = findViewById(R.id.listview);
        adapter = new RecommendAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is both the list's data source and its row click handler.
        listView.setOnItemClickListener(adapter);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.tv_one_tap).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored on this screen.
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_one_tap: {

                List<AppEntry> entries = adapter.getApps();
                // A null or empty list shows a hint toast and keeps the screen open; nothing is
                // saved.
                if (entries == null || entries.size() == 0) {

                    ToastHelper.showToast(this, R.string.lock_recommed_app_desc);

                } else {

                    saveSelectedApps(entries);

                    Intent intent = new Intent(this, MainActivity.class);

                    startActivity(intent);

                    finish();

                }
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        setContentView(R.layout.activity_recommend_lock);

        initViews();

        loadRecommendedApps();
    }


}
