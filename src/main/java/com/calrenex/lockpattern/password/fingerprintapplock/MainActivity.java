/*
 * onCreate wires each feature entry to onClick and queues two runnables, one at once and one a
 * second later. onResume re-checks permissions, may show the rate dialog and starts a push-info
 * task. The resumed flag and the permission dialog together decide, through canShowDialog, whether
 * another dialog may open. onHomeResumed shows a newer push at most once per version. Watching the
 * overlay permission through app ops is started and stopped by outside callers, with one listener
 * at a time.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.PermitDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSetupActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueManager;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.ui.IssuesActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.PushWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanGuideActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageRecommendAppsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateChecker;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

/**
 * The home screen, shown once the app is unlocked: an entry to each feature screen, the
 * permission dialog while a permission is missing, the update check, the push prompt and the
 * security issue count.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** Set by the feature screens opened from here; the rate prompt may follow on return. */
    private static boolean resultPending;

    /**
     * Created once in onCreate and reused; onResume shows or dismisses it as permissions change.
     */
    PermitDialog permissionDialog;
    /**
     * Not assigned in this class; while it is null, onHomeResumed shows nothing.
     */
    PushInfo pushInfo;
    /**
     * Non-null exactly while a watch is registered, which makes repeated start and stop calls
     * harmless.
     */
    private AppOpsChangeListener appOpsListener;
    /**
     * Set once a push is shown and never cleared here, so one activity instance shows at most one
     * push window.
     */
    private PushWindow pushWindow;
    private TextView issuesCount;
    /**
     * True between onResume and onPause; canShowDialog uses it so no dialog opens on a screen in
     * the background.
     */
    private boolean resumed;
    /**
     * Created on the main thread with the activity, so the startup runnables run on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Static, so a feature screen can set it without a reference to this activity; the next
     * onResume reads it and clears it.
     */
    public static void showResult() {
        resultPending = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_main);
        initViews();
        // Every id here must exist in activity_main, or findViewById returns null and the loop
        // throws; onClick maps the same ids, and any id it does not match opens AboutActivity.
        int[] entries = {R.id.tv_app_lock, R.id.tv_theme, R.id.tv_intruder, R.id.tv_message,
                R.id.tv_notification_clean, R.id.tv_battery_saver, R.id.tv_memory_boost,
                R.id.ll_issues, R.id.tv_setting, R.id.tv_usage_guide, R.id.tv_help, R.id.tv_about};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        issuesCount = findViewById(R.id.tv_issues_count);
        permissionDialog = new PermitDialog(this);
        // Posted rather than run here, the first runnable runs after onCreate and the rest of the
        // current message finish; the second follows 1000 ms later.
        handler.post(new MainActivityRunnable(this));
        handler.postDelayed(new MainActivityRefreshRunnable(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (!RomManager.hasAllPermissions(this)) {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            // When syncSwitchStates returns true, the dialog is dismissed again right after it was
            // shown.
            if (permissionDialog.syncSwitchStates()) {
                permissionDialog.dismiss();
            }
        } else if (permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // resultPending is cleared on every resume whether or not the dialog shows, so a skipped
        // rate prompt is not retried later.
        if (resultPending && canShowDialog() && RateDialog.shouldShowRate()) {
            new RateDialog(this).show();
        }
        resultPending = false;
        new MainPushInfoTask(this).execute2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /** No other dialog is up and the screen is in front. */
    boolean canShowDialog() {
        return resumed && !isFinishing() && !permissionDialog.isShowing();
    }

    void checkForUpdates() {
        new UpdateChecker("https://updates.example/applock_update.json", new UpdateCheckCallback(this), getApplicationContext()).start();
    }

    /** Counts the security issues due to be raised and shows the count on their entry. */
    void startScan() {
        // The raised list is read only after collectIssuesToRaise(true) has run, so the count
        // matches this scan; a count of 0 hides the badge.
        IssueManager.getInstance().collectIssuesToRaise(true);
        int count = IssueManager.getInstance().getRaised().size();
        issuesCount.setText(String.valueOf(count));
        issuesCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the cached push once, when it is newer than the last one shown here. */
    void onHomeResumed() {
        // Example: a stored shown version of 3 and a cached version of 4 open the window and store
        // 4; a later call with version 4 shows nothing, because 4 > 4 is false.
        if (pushInfo != null && pushWindow == null && pushInfo.getVersion() > AppPrefs.getShownPushVersion(this)) {
            AppPrefs.setShownPushVersion(this, pushInfo.getVersion());
            pushWindow = new PushWindow((BackKeyRelativeLayout) findViewById(R.id.bkr_main), this, pushInfo);
        }
    }

    public void startWatchingAppOps() {
        if (appOpsListener == null) {
            appOpsListener = new AppOpsChangeListener(this);
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Watches the overlay permission for this package only; the listener is told when its
            // mode changes.
            appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), appOpsListener);
        }
    }

    public void stopWatchingAppOps() {
        if (appOpsListener != null) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Clearing the field lets a later startWatchingAppOps register again.
            appOps.stopWatchingMode(appOpsListener);
            appOpsListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.tv_app_lock:
                // App lock opens through a helper rather than a fixed screen class, so this case
                // returns before the shared startActivity.
                AppUtils.openAppLock(this);
                return;
            case R.id.tv_theme:
                target = ThemeActivity.class;
                break;
            case R.id.tv_intruder:
                target = IntruderSetupActivity.class;
                break;
            case R.id.tv_message:
                target = MessageRecommendAppsActivity.class;
                break;
            case R.id.tv_notification_clean:
                target = NotificationCleanGuideActivity.class;
                break;
            case R.id.tv_battery_saver:
                target = BatterySaverScanActivity.class;
                break;
            case R.id.tv_memory_boost:
                target = MemoryCleanActivity.class;
                break;
            case R.id.ll_issues:
                target = IssuesActivity.class;
                break;
            case R.id.tv_setting:
                target = SettingActivity.class;
                break;
            case R.id.tv_usage_guide:
                target = UsageGuideActivity.class;
                break;
            case R.id.tv_help:
                target = HelpActivity.class;
                break;
            default:
                // Any id not matched above, which among the wired entries is only tv_about, opens
                // AboutActivity.
                target = AboutActivity.class;
                break;
        }
        startActivity(new Intent(this, target));
    }
}
