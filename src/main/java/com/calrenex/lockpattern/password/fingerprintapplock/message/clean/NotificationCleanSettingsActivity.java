/*
 * Settings screen for the notification cleaner. A switch turns cleaning on or off in
 * NotificationPrefs, and the switch state is saved as soon as it changes. A list of apps in a
 * FlexibleAdapter lets the user flip each app's pinned state by tapping its row. Pin changes live
 * only in the AppEntry objects until onDestroy, which saves every unpinned app as allowed and then
 * sends the intent_nc_config broadcast.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.facebook.android.gms.ads.m;

import java.util.HashSet;
import java.util.List;

public class NotificationCleanSettingsActivity extends BaseActivity implements FlexibleAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat switchView;
    private RecyclerView recyclerView;

    FlexibleAdapter adapter;

    private void loadAppsAsync() {
        // Called from onCreate after setupViews, which creates adapter; LoadAppsTask receives this
        // activity.
        new LoadAppsTask(this).execute2();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.notification_cleaner);
        switchView = findViewById(R.id.sc);
        // The switch's checked state and its On/Off label both start from the stored preference.
        boolean isOn = NotificationPrefs.isNotificationCleanEnabled();
        switchView.setChecked(isOn);
        switchView.setText(isOn ? R.string.on : R.string.off);
        // The listener is attached after setChecked, so restoring the stored value does not fire
        // onCheckedChanged and write the same value back.
        switchView.setOnCheckedChangeListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no items and no listeners; the true argument turns on stable
        // ids.
        adapter = new FlexibleAdapter(null, null, true);
        adapter.addListener(this);
        // The empty view is shown whenever the adapter holds no items.
        EmptyViewHelper.create(adapter, findViewById(R.id.empty_view), null);
        recyclerView.setAdapter(adapter);
        adapter.expandItemsAtStartUp();
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        adapter.setSwipeEnabled(false);
        adapter.setAnimationOnForwardScrolling(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       // CompoundButton.setChecked with the state the switch already has does nothing, so this
       // call does not fire onCheckedChanged again.
       switchView.setChecked(isChecked);
       switchView.setText(isChecked?R.string.on: R.string.off);
       NotificationPrefs.setNotificationCleanEnabled(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();
        setContentView(R.layout.activity_message_settings);
        setupViews();
        loadAppsAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the apps that are not pinned and broadcasts the new config.
        List<IFlexible> apps = adapter.getCurrentItems();
        // Left before the app list loaded: the stored apps stay as they are.
        if (apps.isEmpty()) {
            return;
        }
        // Holds the package name of each unpinned AppItem; rows of other types are skipped.
        HashSet<String> appLauncherNames = new HashSet<>();
        for (IFlexible entity : apps){
            if(entity instanceof AppItem) {
                AppEntry appEntry = ((AppItem) entity).getInfo();
                // Pinned apps are left out: apps A, B and C with B pinned save {A, C}.
                if(!appEntry.isPinned()){
                    appLauncherNames.add(appEntry.getPackageName());
                }
            }
        }
        NotificationPrefs.saveAllowedNotificationApps(appLauncherNames);
        // The broadcast goes out after the save, so a receiver that reads NotificationPrefs sees
        // the new set.
        sendBroadcast(new Intent("intent_nc_config"));
    }

    @Override
    public boolean onItemClick(View view, int i) {
        Log.i("BaseActivity", "onItemClick: " + i);
        // A tap flips the row's AppEntry pinned flag in place and redraws only that row; nothing
        // is saved until onDestroy. Rows that are not AppItem are ignored.
        IFlexible entity = adapter.getItem(i);
        if(entity instanceof AppItem){
            AppEntry appEntry = ((AppItem) entity).getInfo();
            boolean oldPinned = appEntry.isPinned();
            appEntry.setPinned(!oldPinned);
            adapter.notifyItemChanged(i);
        }

        return true;
    }
}
