/*
 * Lists the apps from the ScanApps extra, lets the user pick some, and force-stops them one at a
 * time. forceStop does one of three things: it shows AccessibilityPermitDialog, or it starts a
 * sequential run through ForceStopHandler and a BatterySaverOverlay when the service is enabled,
 * or it hands the selection to BatterySaverByKillAppsActivity. Local intent_enable_force_stop
 * broadcasts switch the service's mode on and off. killNextApp takes pending apps until none are
 * left, then brings this activity back and opens the results.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.facebook.android.gms.ads.m;

import java.util.ArrayList;
import java.util.List;

public class BatterySavingActivity extends BaseActivity implements AccessibilityPermitDialog.PermitListener, View.OnClickListener {
    private AppListAdapter adapter;
    /**
     * Apps still to be stopped; entries are removed from the front, so this list shrinks while
     * forceStopCount keeps the starting number.
     */
    private List<AppInfo> pendingApps;
    private TextView countView;
    private TextView descView;
    /**
     * Once the dialog has been shown, forceStop goes on even without the service and takes the
     * BatterySaverByKillAppsActivity path.
     */
    private boolean permitDialogShown;
    private int forceStopCount;


    /**
     * The message what values used here are 1, which carries a package name, and 2 and 3, which
     * are sent empty after a delay; ForceStopHandler receives them.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ForceStopHandler(this);

    BatterySaverOverlay overlay;

    /**
     * Registered for intent_force_stop_app only when there are apps to show, and set to null after
     * unregistering so cancelForceStop and onDestroy never unregister it twice.
     */
    private BroadcastReceiver forceStopReceiver = new ScreenStateReceiver(this);

    boolean forceStopEnabled;


    public void showCount(int count) {
        countView.setText(count + "");
    }

    @Override
    public void onInstallClick() {
        // Only schedules message 2 after 160 ms; the dialog itself opens the settings screens.
        handler.sendEmptyMessageDelayed(2, 160);
    }

    public void cancelForceStop() {
        // Drops every queued message first, so no further app is stopped after cancelling.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent("intent_enable_force_stop");
        intent.putExtra("FORCE_STOP", false);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        if (forceStopReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(forceStopReceiver);
            forceStopReceiver = null;
        }
        // Brings this activity's task to the front, for example over a settings screen it opened,
        // before the result screen starts on top of it.
        restartSelf();
        Intent intent1 = new Intent(this, BatterySaverResultActivity.class);
        intent1.putExtra("ForceStopCount", forceStopCount);
        intent1.putExtra("cancel", true);
        startActivity(intent1);
        overridePendingTransition(0, 0);
        finish();

    }


    /**
     * With apps left, it removes the first one, shows it on the overlay and sends message 1 with
     * its package name. With none left, it switches force-stop mode off, returns to this activity,
     * opens the results with the original count and posts message 3 after 500 ms.
     */
    final void killNextApp() {

        if (pendingApps != null && pendingApps.size() > 0) {
            AppInfo next = pendingApps.remove(0);

            overlay.showApp(next);


            Message message = Message.obtain();
            message.what = 1;
            message.obj = next.getPackageName();
            handler.sendMessage(message);
        } else {
            Log.i("BatterySavingActivity", "checkFinish");

            Intent intent = new Intent("intent_enable_force_stop");
            intent.putExtra("FORCE_STOP", false);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);


            restartSelf();
            Intent intent1 = new Intent(this, BatterySaverResultActivity.class);
            intent1.putExtra("ForceStopCount", forceStopCount);
            startActivity(intent1);
            overridePendingTransition(0, 0);
            handler.sendEmptyMessageDelayed(3, 500);


        }
    }

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed;
     * CLEAR_TOP together with SINGLE_TOP reuses the existing instance and removes activities above
     * it in its task.
     */
    static void restartSelf() {
        final Intent intent = new Intent();
        intent.setClass(LockApplication.getInstance(), BatterySavingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        LockApplication.getInstance().startActivity(intent);
    }

    @Override
    public void onCancel() {
        // pendingApps is set only inside forceStop's permitted branch, so a decline on the first
        // dialog only shows the message; a pending selection falls back to
        // BatterySaverByKillAppsActivity.
        ToastHelper.showToast(this, R.string.saver_not_permit_desc);
        descView.setText(R.string.saver_not_permit_desc);
        if (pendingApps != null && pendingApps.size() > 0) {
            Intent intent = new Intent(this, BatterySaverByKillAppsActivity.class);
            // The cast holds because getSelectedApps returns an ArrayList, and
            // putParcelableArrayListExtra requires AppInfo to be Parcelable.
            intent.putParcelableArrayListExtra("ScanApps", (ArrayList<? extends Parcelable>) pendingApps);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.battery_saver);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        countView = findViewById(R.id.tv_count);
        descView = findViewById(R.id.tv_desc);
        findViewById(R.id.iv_ignore).setOnClickListener(this);


        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        final List<AppInfo> apps = getIntent().getParcelableArrayListExtra("ScanApps");
        if (apps != null && apps.size() > 0) {
            adapter.setApps(apps);
            TextView warn = findViewById(R.id.tv_warn);
            warn.setText(Html.fromHtml(String.format(getResources().getString(R.string.saver_warn_desc), apps.size())));

            IntentFilter filter = new IntentFilter();
            filter.addAction("intent_force_stop_app");
            LocalBroadcastManager.getInstance(this).registerReceiver(forceStopReceiver, filter);
        } else {

            Intent intent1 = new Intent(this, BatterySaverResultActivity.class);
            intent1.putExtra("ForceStopCount", 0);
            intent1.putExtra("cancel", false);
            startActivity(intent1);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public void forceStop(View view) {
        // Proceeds when the service is on or the dialog was already shown; otherwise it shows the
        // dialog, so the next tap without the service takes the fallback path.
        if (AccessibilityHelperService.isServiceEnabled(this) || permitDialogShown) {


            pendingApps = adapter.getSelectedApps();


            if (pendingApps == null || pendingApps.size() <= 0) {
                ToastHelper.showToast(this, "No app is selected!");
                return;
            }
            // The count is taken before the first app is removed, so the results report the whole
            // selection.
            forceStopCount = pendingApps.size();
            if (AccessibilityHelperService.isServiceEnabled(this)) {
                if (AccessibilityHelperService.isServiceEnabled(this.getApplicationContext())) {
                    Intent intent = new Intent("intent_enable_force_stop");
                    intent.putExtra("FORCE_STOP", true);
                    LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);

                    // Once created, the overlay also makes onBackPressed do nothing until
                    // onDestroy clears it.
                    overlay = new BatterySaverOverlay(this);
                    overlay.show(pendingApps.size());

                    AppInfo next = pendingApps.remove(0);

                    overlay.showApp(next);


                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = next.getPackageName();
                    handler.sendMessage(message);
                }
            } else {
                Intent intent = new Intent(this, BatterySaverByKillAppsActivity.class);
                intent.putParcelableArrayListExtra("ScanApps", (ArrayList<? extends Parcelable>) pendingApps);
                startActivity(intent);
                finish();
            }
        } else {
            new AccessibilityPermitDialog(this, this).show();
            permitDialogShown = true;
        }
    }


    @Override
    public void onBackPressed() {
        if (overlay == null) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ignore) {
            startActivity(new Intent(this, IgnoreListActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        setContentView(R.layout.activity_battery_saver);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same teardown as cancelForceStop, so the service's force-stop mode is switched off
        // even if the activity is destroyed in the middle of a run.
        if (overlay != null) {

            overlay.removeOverlay();
            overlay = null;
        }
        Log.i("BatterySavingActivity", "onDestroy");
        Intent intent = new Intent("intent_enable_force_stop");
        intent.putExtra("FORCE_STOP", false);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        if (forceStopReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(forceStopReceiver);
            forceStopReceiver = null;
        }
        handler.removeCallbacksAndMessages(null);

    }

    public void removeWindowView(View view) {
        handler.sendEmptyMessageDelayed(3, 120);
    }

    /**
     * Opens the system App info page for pkg with animations suppressed, using the package: URI
     * form that ACTION_APPLICATION_DETAILS_SETTINGS reads.
     */
    final void openAppSettings(String pkg) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkg, null);
        intent.setData(uri);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


}
