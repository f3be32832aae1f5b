/*
 * Connects NotificationCleanActivity to MessageMonitorService. Once bound, it stores the binder in
 * the activity and copies the binder's current notifications into it. It then registers the
 * activity as the binder's listener and refreshes the list.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;

class NotificationCleanServiceConnection implements ServiceConnection {
    final NotificationCleanActivity activity;

    NotificationCleanServiceConnection(NotificationCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.monitor = (MessageMonitorService.MessageBinder) service;
        activity.notifications = activity.monitor.getNotifications();
        activity.monitor.setListener(activity);
        // refreshList runs after notifications is assigned, so the list shows the binder's data.
        activity.refreshList();
    }

    /**
     * Nothing is cleared on disconnect, so the activity keeps its last binder and notifications.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
