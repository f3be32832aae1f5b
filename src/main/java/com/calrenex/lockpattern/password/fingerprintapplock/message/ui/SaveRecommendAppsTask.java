/*
 * Saves the user's picks from the recommend screen into the stored message-app set and announces
 * the change with an intent_msg_config broadcast. doInBackground reads only params[0], the list of
 * entries, and adds each pinned entry's package name to the set read from AppPrefs before writing
 * that set back.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.HashSet;
import java.util.List;

class SaveRecommendAppsTask extends ParallelAsyncTask<List<AppEntry>, Void, Void> {
    final MessageRecommendAppsActivity activity;

    SaveRecommendAppsTask(MessageRecommendAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(List<AppEntry>... params) {
        HashSet<String> selectedApps = AppPrefs.getMessageApps(LockApplication.getInstance());
        List<AppEntry> appEntries = params[0];
        // A null or empty list saves nothing and sends no broadcast. Entries left unpinned are not
        // removed, so the saved set is the old set plus the new picks.
        if(appEntries != null && appEntries.size() > 0) {
            for (AppEntry appEntry : appEntries) {
                if (appEntry.isPinned()) {
                    selectedApps.add(appEntry.getPackageName());
                }
            }
            AppPrefs.saveMessageApps(LockApplication.getInstance(), selectedApps);
            // send broadcast
            Intent intent = new Intent("intent_msg_config");
            activity.sendBroadcast(intent);

        }
        return null;
    }
}
