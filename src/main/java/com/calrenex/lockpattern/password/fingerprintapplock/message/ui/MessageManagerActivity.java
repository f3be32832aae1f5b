/*
 * Shows notifications held by the message monitor service as a two-level list, grouped first into
 * a new and a previous section and then by package, and lets the user open, swipe away or clear
 * them. On create the activity binds the service, and MessageServiceConnection then hands over the
 * service's two package-keyed maps. This activity edits those maps in place and asks the service
 * to save after each change. refreshList rebuilds all adapter data from the maps, both when the
 * connection arrives and when the service reports an update through onUpdate. On pause, every new
 * message is moved into the previous section before saving.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.CategoryHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.PreviousMessagesHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.SubMessageItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.facebook.android.gms.ads.AdPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageManagerActivity extends BaseActivity
        implements  FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener, EmptyViewHelper.OnEmptyViewListener, CompoundButton.OnCheckedChangeListener, MessageMonitorService.NotificationCallback {


    private RecyclerView recyclerView;

    private FlexibleAdapter adapter;

    private SwitchCompat protectSwitch;

    private View clearAllView;


    /**
     * Both maps are the service's own objects, assigned in MessageServiceConnection, and they stay
     * null until the connection arrives. moveNewToPrevious puts moved messages ahead of older
     * ones.
     */
    ConcurrentHashMap<String, List<NotificationInfo>> previousMessages, newMessages;

    /**
     * Binder from the service, null until connected; every save and the listener reset in this
     * class check it first.
     */
    MessageMonitorService.MessageBinder monitorController;

    /**
     * One connection object is kept so that onDestroy unbinds the same connection that
     * bindMessageService bound.
     */
    ServiceConnection serviceConnection=new MessageServiceConnection(this);

    private void bindMessageService() {
        Intent intent = new Intent(this, MessageMonitorService.class);
        intent.setAction("ReadMessages");
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later and
        // asynchronously in MessageServiceConnection.onServiceConnected, so the list stays empty
        // until then.
        bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * move new messages to previous messages, it's called when activity paused
     */
    private void moveNewToPrevious() {
        // Example: new holds package A with [n3, n2] and previous holds A with [n1]. A is removed
        // from new, and previous A becomes [n3, n2, n1]. A package found only in new has its whole
        // list moved over.
        if (newMessages != null && newMessages.size() > 0) {
            // Removing keys while walking the key set works here because the maps are
            // ConcurrentHashMaps, whose iterators do not throw on concurrent change.
            for (String pkg : newMessages.keySet()) {
                List<NotificationInfo> list=newMessages.remove(pkg);
                List<NotificationInfo> previousList = this.previousMessages.get(pkg);

                if (previousList == null) {
                    previousList=list;
                    this.previousMessages.put(pkg,previousList);
                } else {
                    previousList.addAll(0,list);
                }
            }
        }
        // The list is rebuilt even when nothing moved, so the new section is gone from the screen
        // after a pause.
        refreshList();
    }


    /**
     * convert the cached data from Map<String,List<NotificationInfo>> to a list of CategoryHeaderItem
     */
    final void refreshList() {
        // Each call builds a fresh tree and replaces the adapter data: a category row, one header
        // per package, and one row per message under that header. The new section, if present,
        // comes before the previous one. A null or empty map adds no section, and when both are
        // empty the adapter gets an empty list and the empty view shows.
        List<CategoryHeaderItem> headerList = new ArrayList<>();

        List<NotificationInfo> orderedList;
        String pkg;
        PreviousMessagesHeaderItem appHeader;
        CategoryHeaderItem newMessageCategory, previousCategory;

            //newMessages
        if (newMessages != null && newMessages.size() > 0) {
            newMessageCategory=new CategoryHeaderItem(getResources().getString(R.string.new_messages),false);
            for (String pkgName : newMessages.keySet()) {
                // Iterates over a copy of the package's list, so changes made to the map's list
                // during the loop do not affect this pass.
                orderedList = new ArrayList<>(newMessages.get(pkgName));
                appHeader = new PreviousMessagesHeaderItem(pkgName,false);
                for (NotificationInfo messageItem : orderedList) {
                    appHeader.addSubItem(new SubMessageItem(appHeader,messageItem));
                }
                // Each package header keeps a link to its category; onItemSwipe follows that link
                // to remove the category once it has no packages left.
                appHeader.setHeader(newMessageCategory);
                newMessageCategory.addSubItem(appHeader);
            }
            headerList.add(newMessageCategory);
        }

        //previousMessages
        if (previousMessages != null && previousMessages.size() > 0) {
            Iterator<String> it = previousMessages.keySet().iterator();
            previousCategory=new CategoryHeaderItem(getResources().getString(R.string.previous_messages),true);
            while (it.hasNext()) {
                pkg = it.next();
                orderedList = new ArrayList<>(previousMessages.get(pkg));
                appHeader = new PreviousMessagesHeaderItem(pkg,true);

                for (NotificationInfo messageItem : orderedList) {
                    appHeader.addSubItem(new SubMessageItem(appHeader,messageItem));
                }
                appHeader.setHeader(previousCategory);
                previousCategory.addSubItem(appHeader);
            }

            headerList.add(previousCategory);
        }

        adapter.updateDataSet(headerList);
    }


    @Override
    public void onUpdate() {
        // Called by the service, through the listener set in MessageServiceConnection, when its
        // messages change; the list is rebuilt from the shared maps.
        refreshList();
    }


    @Override
    protected void initViews() {
        super.setupViews();
        getSupportActionBar().setTitle(R.string.message_security);
        protectSwitch = (SwitchCompat) findViewById(R.id.sc);
        // The switch shows the stored message-protection preference, and onCheckedChanged writes
        // each toggle back.
        protectSwitch.setChecked(AppPrefs.isMessageProtected(this));
        protectSwitch.setOnCheckedChangeListener(this);

        clearAllView = findViewById(R.id.tv_clean_all);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new ConsistencyLinearLayoutManager(this, ConsistencyLinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Starts with no items; rows come from refreshList once the service is connected.
        adapter = new FlexibleAdapter<>(null, null, true);
        adapter.addListener(this);
        // Passing this activity as the listener makes onUpdateEmptyDataView run with the item
        // count, which shows or hides the clear-all view.
        EmptyViewHelper.create(adapter, findViewById(R.id.tv_empty_view), null, this);
        recyclerView.setAdapter(adapter);

        adapter.expandItemsAtStartUp();
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        // A swipe deletes the message; see onItemSwipe.
        adapter.setSwipeEnabled(true);
        adapter.setAnimationOnForwardScrolling(true);

    }


    public void cleanAll(View view) {
        // Clearing the shared maps also empties the service's copies. Every row is then removed
        // from the adapter, and the service is asked to save the now-empty state.
        previousMessages.clear();
        newMessages.clear();
        adapter.removeRange(0, adapter.getCurrentItems().size());
        if (monitorController != null)
            monitorController.saveNotifications();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setMessageProtected(this, isChecked);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdPolicy.loadAds(this);

        initWindow();
        setContentView(R.layout.activity_message_manager);

        initViews();

        // Binding comes after initViews because onServiceConnected calls refreshList, which needs
        // the adapter created there.
        bindMessageService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message_security, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before unbinding so the service stops calling onUpdate on this
        // finished activity.
        if (monitorController != null)
            monitorController.setListener(null);

        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        Log.i("BaseActivity", "onOptionsItemSelected");
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, MessageSettingsActivity.class));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Anything listed as new counts as seen once the screen is left, and the moved state is
        // then saved.
        moveNewToPrevious();
        if (monitorController != null)
            monitorController.saveNotifications();
    }


    //FlexibleAdapter.OnItemSwipeListener
    @Override
    public void onItemSwipe(int pos, int action) {
        Log.i("BaseActivity", "onItemSwipe: " + pos);
        // The swiped message row is removed first. Its message is then deleted from whichever map
        // holds it, checking previous before new; the package header's label is the map key.
        SubMessageItem item = (SubMessageItem) adapter.getItem(pos);
        adapter.removeItem(pos);
        NotificationInfo notificationInfo = item.getMessage();
        PreviousMessagesHeaderItem parent = item.getHeader();
        String pkg = parent.getLabel();

        List<NotificationInfo> itemList;
        //previous messages
        itemList = previousMessages.get(pkg);
        // When the package's list becomes empty, its key, its header row and, if it was the last
        // package, its category row are removed too. Example: swiping the only message of package
        // A under previous removes the message row, then A's row, then the previous row if A was
        // its only package.
        if (itemList != null && itemList.size() > 0 && itemList.remove(notificationInfo)) {
            if (itemList.size() == 0) {
                previousMessages.remove(pkg);

               //app item
                adapter.removeItem(adapter.getGlobalPositionOf(parent));

                //subtitle of previous
                CategoryHeaderItem categoryHeaderItem = parent.getHeader();
                categoryHeaderItem.removeSubItem(parent);
                if (categoryHeaderItem.getSubItemsCount() == 0) {
                    adapter.removeItem(adapter.getGlobalPositionOf(categoryHeaderItem));
                }
            }

            if (monitorController != null) {
                monitorController.saveNotifications();
            }
            // Returning here keeps the same message from also being looked up in the new map.
            return;
        }

        //new messages

        itemList = newMessages.get(pkg);
        // The same cleanup as above, applied to the new section.
        if (itemList != null && itemList.size() > 0 && itemList.remove(notificationInfo)) {
            if (itemList.size() == 0) {
                newMessages.remove(pkg);

               //app item
                adapter.removeItem(adapter.getGlobalPositionOf(parent));


                //subtitle of new messages
                CategoryHeaderItem categoryHeaderItem = parent.getHeader();
                categoryHeaderItem.removeSubItem(parent);
                if (categoryHeaderItem.getSubItemsCount() == 0) {
                    adapter.removeItem(adapter.getGlobalPositionOf(categoryHeaderItem));
                }

            }
            if (monitorController != null) {
                monitorController.saveNotifications();
            }

        }
    }

    @Override
    public void onUpdateEmptyFilterView(int pos) {

    }


    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder holder, int pos) {

    }


    //OnItemClickListener
    @Override
    public boolean onItemClick(View view, int pos) {
        Log.i("BaseActivity", "onItemClick: " + pos);

        // Only message rows act on a click and return true; other rows, such as headers, return
        // false.
        IFlexible item = adapter.getItem(pos);
        if (item instanceof SubMessageItem) {
            NotificationInfo info = ((SubMessageItem) item).getMessage();
            PendingIntent intent = info.getContentIntent();
            String pkg = info.getPackageName();
            try {
                try {

                    // Fires the notification's own tap action. If the sender has cancelled it, the
                    // package's launch intent opens the app instead.
                    intent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    Intent newIntent = getPackageManager().getLaunchIntentForPackage(pkg);
                    startActivity(newIntent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onUpdateEmptyDataView(int itemCount) {
        // The clear-all control shows only while the list has at least one row.
        if (itemCount == 0) {
            clearAllView.setVisibility(View.GONE);
        } else {
            clearAllView.setVisibility(View.VISIBLE);
        }
    }

}
