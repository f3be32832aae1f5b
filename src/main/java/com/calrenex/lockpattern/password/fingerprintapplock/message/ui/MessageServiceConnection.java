/*
 * Receives the binder when MessageManagerActivity binds the message monitor service, and connects
 * the activity to it. On connect it stores the binder, takes the service's cached and monitored
 * maps as the activity's previous and new messages, registers the activity for updates and draws
 * the list.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;

class MessageServiceConnection implements ServiceConnection {

    final MessageManagerActivity activity;

    MessageServiceConnection(MessageManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.monitorController = (MessageMonitorService.MessageBinder) iBinder;
        activity.previousMessages = activity.monitorController.getCachedByPackage();
        activity.newMessages = activity.monitorController.getMonitoredByPackage();

        activity.monitorController.setListener(activity);

        Log.i("BaseActivity", "onServiceConnected: " + activity.previousMessages.size());
        activity.refreshList();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
