/*
 * Lists apps for message protection, with a switch for the overall protect flag; tapping an app
 * flips its pinned mark. onCreate sets up the views and then starts LoadSettingsAppsTask. The
 * pinned choices are written only when the screen is destroyed: the pinned package names are
 * saved, and an intent_msg_config broadcast announces the change.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.AdPolicy;

import java.util.HashSet;
import java.util.List;

public class MessageSettingsActivity extends BaseActivity implements FlexibleAdapter.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    FlexibleAdapter adapter;

    private RecyclerView recyclerView;
    private SwitchCompat protectSwitch;

    private void loadApps() {
        new LoadSettingsAppsTask(this).execute2();
    }

    @Override
    protected void initViews() {
        super.setupViews();

        getSupportActionBar().setTitle(R.string.setting);

        protectSwitch = (SwitchCompat) findViewById(R.id.sc);
        boolean on = AppPrefs.isProtectEnabled(this);
        protectSwitch.setChecked(on);
        // The switch label follows its state, reading on or off.
        protectSwitch.setText(on ? R.string.on : R.string.off);
        protectSwitch.setOnCheckedChangeListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        adapter = new FlexibleAdapter<>(null, null, true);
        adapter.addListener(this);
        // No empty-view listener is passed here, unlike in the message manager.
        EmptyViewHelper.create(adapter, findViewById(R.id.empty_view), null);
        recyclerView.setAdapter(adapter);

        adapter.expandItemsAtStartUp();
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        // Swiping is off, so rows change only through clicks.
        adapter.setSwipeEnabled(false);
        adapter.setAnimationOnForwardScrolling(true);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch already holds this state, so setChecked changes nothing and does not call
        // back. Only the label and the saved flag are updated.
        protectSwitch.setChecked(isChecked);
        protectSwitch.setText(isChecked ? R.string.on : R.string.off);

        AppPrefs.setProtectEnabled(this, isChecked);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdPolicy.loadAds(this);

        initWindow();
        setContentView(R.layout.activity_message_settings);
        initViews();

        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reads the rows the adapter still holds at destroy time.
        List<IFlexible> list = adapter.getCurrentItems();
        // Left before the app list loaded: the stored apps stay as they are.
        if (list.isEmpty()) {
            return;
        }
        // Only pinned apps go into the saved set. Example: rows A pinned, B not pinned and C
        // pinned save the set {A, C}.
        HashSet<String> pinnedApps = new HashSet<>();

        for (IFlexible item : list) {
            if (item instanceof AppItem) {
                AppEntry entry = ((AppItem) item).getInfo();
                if (entry.isPinned()) {
                    // Each pinned entry is stored by its package name.
                    pinnedApps.add(entry.getPackageName());
                }
            }
        }
        AppPrefs.saveMessageApps(LockApplication.getInstance(), pinnedApps);
        // The broadcast tells receivers of intent_msg_config that the chosen app set has changed.
        sendBroadcast(new Intent("intent_msg_config"));

    }

    //OnItemClickListener
    @Override
    public boolean onItemClick(View view, int pos) {
        Log.i("BaseActivity", "onItemClick: " + pos);

        IFlexible item = adapter.getItem(pos);
        if (item instanceof AppItem) {
            AppEntry entry = ((AppItem) item).getInfo();
            // Flips the pinned mark on the entry itself and redraws only that row; nothing is
            // saved until onDestroy.
            entry.setPinned(!entry.isPinned());
            adapter.notifyItemChanged(pos);
        }

        // Returns true for every position, whether or not it is an app row.
        return true;
    }
}
