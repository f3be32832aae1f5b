/*
 * Lets the user choose apps whose notifications should be protected, and turns protection on once
 * the notification listener permission is granted. On create it goes straight to
 * MessageManagerActivity when the listener is enabled and protection is already on; otherwise it
 * loads the recommended apps into RecommendAppsAdapter. Tapping protect either saves at once or,
 * without the permission, opens the system settings and polls through PollHandler until the
 * permission is granted. Both paths end in saveAndOpenManager, which stores the adapter's items,
 * opens the manager and finishes this screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

import java.util.List;

public class MessageRecommendAppsActivity extends AppCompatActivity implements RecommendAppsAdapter.SelectionListener {

    RecommendAppsAdapter appAdapter;
    private ListView appList;
    private TextView countText;

    /**
     * Created with the activity on the main thread, so its polls run there; onDestroy drops any
     * pending ones.
     */
    private Handler pollHandler = new PollHandler();

    private void relaunchActivity() {
        Intent intent = new Intent();
        intent.setClass(LockApplication.getInstance(), MessageRecommendAppsActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings this screen back to the front of its task, returning
        // the user from the settings screen opened in protect.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }


    private class PollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each check either ends the flow or schedules the next check 160 ms later, so polling
            // lasts until the permission is granted or onDestroy removes the message.
            if (msg.what == 100) {
                if (MessageMonitorService.isListenerEnabled(LockApplication.getInstance())) {
                    // On success the screen is brought forward first, and then saveAndOpenManager
                    // opens the manager on top and finishes this screen.
                    AppPrefs.setProtectEnabled(LockApplication.getInstance(), true);

                    relaunchActivity();

                    saveAndOpenManager();
                } else {
                    pollHandler.sendMessageDelayed(obtainMessage(100), 160);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The recommend screen shows unless both the listener permission and the protect flag are
        // set; in that case it forwards to the manager and closes.
        if (!MessageMonitorService.isListenerEnabled(this) || !AppPrefs.isProtectEnabled(this)) {
            setContentView(R.layout.activity_notifi_recommend_apps);
            initViews();
            loadApps();
        } else {
            startActivity(new Intent(this, MessageManagerActivity.class));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pollHandler.removeCallbacksAndMessages(null);
    }

    private void loadApps() {
        new LoadRecommendAppsTask(this).execute2();
    }

    private void saveAndOpenManager() {
        // Starts SaveRecommendAppsTask with the adapter's current items, then opens the manager
        // and finishes this screen.
        new SaveRecommendAppsTask(this).execute2(appAdapter.getItems());
        startActivity(new Intent(this, MessageManagerActivity.class));
        finish();
    }

    protected void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.message_security);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        countText = (TextView) findViewById(R.id.tv_one_tap);

        appList = (ListView) findViewById(R.id.listView);
        // The progress bar serves as the empty view, so it shows until the app list has loaded.
        appList.setEmptyView(findViewById(R.id.progress_bar));
        appAdapter = new RecommendAppsAdapter(this);

        View headerView = View.inflate(this, R.layout.layout_lsitview_header, null);
        // Passing false marks the header as not selectable, so it does not act as an app row.
        appList.addHeaderView(headerView, null, false);
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(appAdapter);

        appAdapter.setSelectionListener(this);
    }


    public void protect(View view) {
        List<AppEntry> appList = appAdapter.getItems();
        // With nothing in the adapter there is nothing to protect, so only a toast shows.
        if (appList == null || appList.size() == 0) {
            ToastHelper.showToast(this, "protect at least one app");
            return;
        }

        if (!MessageMonitorService.isListenerEnabled(this)) {
            // Without the permission, the system listener settings and a guide screen are opened,
            // and polling for the grant begins.
            MessageMonitorService.openListenerSettings(this);
            SystemUtil.openPermissionListGuide(this);

            // The first check runs after 200 ms; later checks repeat every 160 ms from
            // PollHandler. A poll left from an earlier tap is dropped, so only one runs.
            pollHandler.removeMessages(100);
            pollHandler.sendMessageDelayed(pollHandler.obtainMessage(100), 200);
        } else {
            AppPrefs.setProtectEnabled(LockApplication.getInstance(), true);
            saveAndOpenManager();
        }

    }


    //RecommendAppsAdapter.SelectionListener

    @Override
    public void onSelectionChanged(int count) {
        // Rewrites the count label each time the adapter reports a new selection count, using the
        // protect string as the format.
        countText.setText(String.format(getResources().getString(R.string.protect), count));
    }

}
