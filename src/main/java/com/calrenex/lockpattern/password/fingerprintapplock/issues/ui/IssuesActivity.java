/*
 * Lists the raised issues that still need raising and lets the user resolve them one at a time, by
 * tapping a row or through resolveAll, which steps resolveIndex through the adapter's rows. Each
 * issue type resolves differently: some open system settings or another screen, and others show a
 * dialog whose listener later calls refreshState and resolveNext. currentIssue and currentPosition
 * record the issue last handled, and the listener classes write them too. refreshState uses them
 * to drop that row once it is satisfied. Every removal steps resolveIndex back by one, so the next
 * call reads the row that slid into place. An empty list switches the screen to the all-clear
 * view.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.LockedInRecentsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.view.NativeAdView;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.LockScreenDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueManager;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.ConsistencyLinearLayoutManager;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the raised issues and lets the user resolve them one by one
 * or all at once.
 */
public class IssuesActivity extends BaseActivity implements FlexibleAdapter.OnItemClickListener, IssueItem.IssueActionListener {

    private ImageView iconView;
    private TextView messageView;
    private TextView resolveButton;
    NativeAdView nativeAdView;
    private List<Issue> issues;

    /**
     * True only during a resolveAll run, and row taps are ignored while it is set.
     */
    private boolean resolving;
    /**
     * Index of the next row resolveNext handles. It is decremented on every removal of an
     * already-passed row.
     */
    int resolveIndex;
    private RecyclerView recyclerView;
    FlexibleAdapter adapter;
    private Handler handler = new ResolveHandler();
    Issue currentIssue;
    /**
     * Adapter row of currentIssue; it is the position removed once that issue is satisfied.
     */
    int currentPosition;
    private RateDialog rateDialog;

    /**
     * Brings this activity back to the top, clearing activities above it. It runs once the
     * notification listener is found enabled, which pulls the user out of the settings screen so
     * onResume can recheck.
     */
    private void restartSelf() {
        Intent intent = new Intent();
        intent.setClass(this, IssuesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Example with three rows: resolveIndex 0 resolves row 0 and leaves the index at 1. If
     * refreshState later removes row 0, the index drops back to 0, and the next call reads the
     * former row 1.
     */
    final void resolveNext() {
        if (resolving) {
            Log.i("IssuesActivity", "resolveNext resolveIndex: " + resolveIndex);

            List<IssueItem> issueItems = adapter.getCurrentItems();
            // Once the index passes the last row, or the list is empty, the run ends and
            // refreshState shows the final state.
            if (issueItems.size() > 0 && resolveIndex <= issueItems.size() - 1) {
                IssueItem issueItem = issueItems.get(resolveIndex);
                Issue issue = issueItem.getIssue();
                currentPosition = resolveIndex;
                currentIssue = issue;
                resolveIssue(issue);

                // This increment comes after resolveIssue, so a synchronous removal inside it, as
                // for type 1, nets out to the same index for the next call.
                ++resolveIndex;
                return;
            }

            resolving = false;
            refreshState();
        }
    }

    /**
     * Rechecks the last handled issue against system state. If it is now satisfied, its position
     * goes to removeItem, resolveIndex steps back by one and the issue is cleared, so a later call
     * rechecks nothing. An empty list then switches the screen to the all-clear view.
     */
    final void refreshState() {
        if (currentIssue != null) {
            // Only types 4, 2 and 3 are rechecked against system state here. The type 1 path
            // removes its row in resolveIssue, and the type 5 path removes it in
            // IgnoreDismissListener. A satisfied issue is cleared, so repeated calls do not remove
            // a second row.
            switch (currentIssue.getType()) {
                case 4:
                    if (MessageMonitorService.isListenerEnabled(LockApplication.getInstance())) {
                        adapter.removeItem(currentPosition);
                        --resolveIndex;
                        currentIssue = null;
                    }
                    break;
                case 2:
                    if (DeviceAdminHelper.isDeviceAdminActive(LockApplication.getInstance())) {
                        adapter.removeItem(currentPosition);
                        --resolveIndex;
                        currentIssue = null;
                    }
                    break;
                case 3:
                    if (!currentIssue.shouldRaise()) {
                        adapter.removeItem(currentPosition);
                        --resolveIndex;
                        currentIssue = null;
                    }
                    break;
            }
        }

        // The rate dialog is created at most once per activity, because rateDialog stays set after
        // the first show. Otherwise the ad cache is notified instead.
        if (adapter == null || adapter.getCurrentItems().size() == 0) {
            if (RateDialog.shouldShowRate() && rateDialog == null && !isFinishing()) {
                rateDialog = new RateDialog(this);
                rateDialog.show();
            } else {
                AdCacheManager.getInstance().notifyCallback(new EmptyAdCallback(this), true);
            }
            iconView.setImageResource(R.drawable.is_safe);
            messageView.setText(R.string.issue_safe_desc);
            resolveButton.setVisibility(View.INVISIBLE);
            // The failure listener that hides the ad is registered only for users who have neither
            // paid for nor been rewarded with ad removal.
            if (!AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
                HideAdListener adListener = new HideAdListener(this);
                AdCacheManager.getInstance().setAdListener("YOUR_NATIVE_AD_PLACEMENT_ID", adListener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupViews() {
        super.setupViews();
        iconView = (ImageView) findViewById(R.id.imageview);
        messageView = (TextView) findViewById(R.id.textview);
        resolveButton = (TextView) findViewById(R.id.tv_resolve);
        nativeAdView = (NativeAdView) findViewById(R.id.nativeAdView);

        // Issues that no longer need raising are removed through the iterator, which edits the
        // list returned by getRaised. Only the issues that remain become rows.
        issues = IssueManager.getInstance().getRaised();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ConsistencyLinearLayoutManager layoutManager = new ConsistencyLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new FlexibleAdapter(null, null, true);

        recyclerView.setAdapter(adapter);
        adapter.addListener(this);
        adapter.setSwipeEnabled(false);
        adapter.setAnimationOnForwardScrolling(true);

        if (this.issues.size() > 0) {
            // 筛选出有效的警告
            Iterator<Issue> iterator = this.issues.iterator();
            while (iterator.hasNext()) {
                Issue next = iterator.next();
                if (!next.shouldRaise()) {
                    iterator.remove();
                }
            }
        }
        if (issues.size() > 0) {
            List<IssueItem> issueItems = new ArrayList<>();
            for (Issue issue : issues) {
                IssueItem item = new IssueItem(issue, this);
                issueItems.add(item);
            }
            adapter.updateDataSet(issueItems);
        }
        // currentIssue is still null here, so this call only decides whether to show the all-clear
        // view.
        refreshState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.showResult();
        initWindow();
        setContentView(R.layout.activity_issues);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending listener checks are dropped so they cannot fire after destruction, and
        // IssueManager is asked to save the issues whose counts and times this screen changed.
        handler.removeCallbacksAndMessages(null);
        IssueManager.getInstance().saveIssues();
        AdCacheManager.getInstance().removeListener("YOUR_NATIVE_AD_PLACEMENT_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen stops the listener polling. refreshState then rechecks the issue
        // whose settings screen the user just left, for example removing a device-admin row once
        // admin is active, and resolveNext continues any run.
        handler.removeCallbacksAndMessages(null);
        Log.i("IssuesActivity", "onResume");
        refreshState();
        resolveNext();
    }

    /**
     * Starts a run from the first row. Each resolved issue continues the run through onResume or a
     * dialog callback.
     */
    public void resolveAll(View v) {
        resolving = true;
        resolveIndex = 0;
        resolveNext();
    }

    @Override
    public boolean onItemClick(View v, int position) {
        // Taps during a run are ignored so they cannot overwrite currentIssue and currentPosition
        // mid-run. The tap is always reported as handled.
        if (!resolving) {
            IssueItem issueItem = (IssueItem) adapter.getItem(position);
            Issue issue = issueItem.getIssue();
            currentPosition = position;
            currentIssue = issue;
            resolveIssue(issue);
        }
        return true;
    }

    private void resolveIssue(Issue issue) {
        switch (issue.getType()) {
            // This type is removed right away without a recheck, and lastRaise is stamped.
            // resolveNext is not called here, so a run continues in onResume after the opened
            // screen returns.
            case 1:
                adapter.removeItem(currentPosition);
                --resolveIndex;
                startActivity(new Intent(this, LockedInRecentsActivity.class));
                issue.setLastRaise(System.currentTimeMillis());
                refreshState();
                break;
            case 2:
                DeviceAdminHelper.activateDeviceAdmin(this);
                break;
            case 4:
                // After opening settings, the handler checks the listener first after 200 ms and
                // then every 160 ms until it is enabled.
                MessageMonitorService.openListenerSettings(this);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_NOTIFICATION_LISTENER), 200);
                SystemUtil.showGuideDelayed();
                break;
            case 3:
                // Closing the popup reaches PopupCancelCallback, which stamps the issue and
                // continues.
                IssuePopFragment.show(this, new PopupCancelCallback(this, issue), issue);
                break;
            case 5:
                // Nothing is removed here; the dismiss listener removes the row and continues the
                // run.
                Dialog lockScreenDialog = new LockScreenDialog(this);
                lockScreenDialog.setOnDismissListener(new IgnoreDismissListener(this, issue));
                lockScreenDialog.show();
                break;
        }
    }

    static final int MSG_CHECK_NOTIFICATION_LISTENER = 400;

    private class ResolveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_NOTIFICATION_LISTENER:
                    if (MessageMonitorService.isListenerEnabled(LockApplication.getInstance())) {
                        restartSelf();
                    } else {
                        // Polling repeats until the listener is enabled or onResume or onDestroy
                        // clears the queue.
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_NOTIFICATION_LISTENER), 160);
                    }
                    break;
            }
        }
    }

    /**
     * Asks for confirmation before ignoring; cancel has no listener, so it only closes the dialog.
     */
    @Override
    public void onIgnore(Issue issue, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.is_ignore_title);
        builder.setPositiveButton(R.string.ignore, new IgnoreConfirmListener(this, issue, position));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
}
