package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import O00000oO.O000000o.O00000Oo.O0000OoO;
import O00000oO.O000000o.O00000Oo.O000000o.O000000o_2;
import O00000oO.O000000o.O00000Oo.O00000Oo.O0000O0o_2;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.facebook.android.gms.ads.m;

import java.util.HashSet;
import java.util.List;

/**
 * Settings screen. A switch turns notification cleaning on or off, and each list row toggles an
 * app between pinned and not pinned.
 */
public class NotificationCleanSettingsActivity extends BaseActivity implements O0000OoO.O0000Oo, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat switchView;
    private RecyclerView recyclerView;

    O0000OoO adapter;

    private void loadAppsAsync() {
        new LoadAppsTask(this).executeParallel(new Void[0]);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.notification_cleaner);
        switchView = findViewById(R.id.sc);
        // The switch starts from the stored preference, and its label follows the checked state.
        boolean isOn = NotificationPrefs.isNotificationCleanEnabled();
        switchView.setChecked(isOn);
        switchView.setText(isOn ? R.string.on : R.string.off);
        // The listener is attached after the initial setChecked, so restoring the stored value
        // does not write it back to NotificationPrefs.
        switchView.setOnCheckedChangeListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new O0000OoO(null, null, true);
        adapter.O000000o(this);
        O000000o_2.O000000o(adapter, findViewById(R.id.empty_view), null);
        recyclerView.setAdapter(adapter);
        adapter.O0000o();
        adapter.O00000o(false);
        adapter.O00000oO(true);
        adapter.O0000O0o(false);
        adapter.O00000oo(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       // Every toggle is saved at once, so the stored value and the label always follow the
       // switch.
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
        // Started after setupViews, which creates the adapter.
        loadAppsAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the apps that are not pinned and broadcasts the new config.
        List<O0000O0o_2> apps = adapter.O0000oO0();
        // Holds the label of each unpinned AppItem; rows of other types are skipped. An empty list
        // saves an empty set.
        HashSet<String> appLauncherNames = new HashSet<>();
        for (O0000O0o_2 entity : apps){
            if(entity instanceof AppItem) {
                AppEntry appEntry = ((AppItem) entity).getInfo();
                if(!appEntry.isPinned()){
                    appLauncherNames.add(appEntry.getLabel());
                }
            }
        }
        NotificationPrefs.saveAllowedNotificationApps(appLauncherNames);
        // Sent after the save, so receivers of "intent_nc_config" see the updated set.
        sendBroadcast(new Intent("intent_nc_config"));
    }

    @Override
    public boolean O000000o(View view, int i) {
        Log.i("BaseActivity", "onItemClick: " + i);
        // Flips the pinned flag in place and refreshes only row i. The change is saved only when
        // the activity is destroyed.
        O0000O0o_2 entity = adapter.O0000o0o(i);
        if(entity instanceof AppItem){
            AppEntry appEntry = ((AppItem) entity).getInfo();
            boolean oldPinned = appEntry.isPinned();
            appEntry.setPinned(!oldPinned);
            adapter.O00000o(i);
        }

        // Returns true for every position, including rows that are not AppItem.
        return true;
    }
}
