/*
 * Intercepts notifications posted by other apps and, depending on saved settings, cancels them and
 * keeps parsed copies. Notifications from a monitored messaging package go to per-package lists
 * and may be shown in a floating preview; those from other, non-excluded packages go to a general
 * list when cleaning is on. The lists are loaded from storage in onCreate and saved after each
 * clearable, non-ongoing notification. Clients that bind with the ReadMessages action get a binder
 * exposing the live collections and a callback hook, and config broadcasts refresh the settings in
 * place.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.LockService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationParser;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageMonitorService extends NotificationListenerService {
    /**
     * Concurrent maps because bound clients read them through the binder while callbacks write
     * them; cachedByPackage is only loaded, saved and handed out here.
     */
    private final ConcurrentHashMap<String, List<NotificationInfo>> cachedByPackage = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<NotificationInfo>> monitoredByPackage = new ConcurrentHashMap<>();
    /**
     * Last parsed notification per monitored package, used to skip storing a repeat that is equal
     * by NotificationInfo.equals.
     */
    private final ConcurrentHashMap<String, NotificationInfo> latestByPackage = new ConcurrentHashMap<>();
    /**
     * Cleaned notifications from non-monitored packages, newest first, shared with binder clients.
     */
    private final List<NotificationInfo> otherNotifications = Collections.synchronizedList(new ArrayList<NotificationInfo>());
    private HashSet<String> monitoredPackages; // message appInfos to be monitored
    private HashSet<String> excludedPackages; // message appInfos to be excluded
    private ConfigReceiver configReceiver; // broadcast receiver
    /**
     * True when the user paid to remove ads or earned the VIP reward; monitoring requires it,
     * cleaning does not.
     */
    private boolean adFree;
    private MessageBinder binder = new MessageBinder();
    private MessagePreviewWindow floatWindow;

    /**
     * Time of the last LockService start attempt; zero at creation, so the first notification
     * always triggers a start.
     */
    private long lastStartTime;

    private NotificationCallback listener;

    /**
     * Returns the service's own collections rather than copies, so clients see and can change live
     * state.
     */
    public class MessageBinder extends Binder {

        public List<NotificationInfo> getNotifications() {
            return otherNotifications;
        }

        public ConcurrentHashMap<String, List<NotificationInfo>> getCachedByPackage() {
            return cachedByPackage;
        }

        public void saveNotifications() {
            DefaultHiddenApps.save(monitoredByPackage, cachedByPackage, otherNotifications);
        }

        public ConcurrentHashMap<String, List<NotificationInfo>> getMonitoredByPackage() {
            return monitoredByPackage;
        }

        public void setListener(NotificationCallback callback) {
            listener = callback;
        }
    }

    public interface NotificationCallback {
        void onUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only binds with this action receive the local binder; the system's listener bind goes to
        // the superclass so notification delivery keeps working.
        if ("ReadMessages".equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are read once here and afterwards refreshed only by ConfigReceiver, so a
        // preference change takes effect only after its matching broadcast.
        monitoredPackages = AppPrefs.getMessageApps(LockApplication.getInstance());
        excludedPackages = NotificationPrefs.getAllowedNotificationApps();
        configReceiver = new ConfigReceiver();
        IntentFilter filter = new IntentFilter("intent_msg_config");
        filter.addAction("intent_paid_for_ad");
        filter.addAction("intent_nc_config");
        // Not exported, so only this app can deliver the config broadcasts.
        ContextCompat.registerReceiver(this, configReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Channels exist only from API 26; low importance and no badge keep notifications on this
        // channel unobtrusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("com.calrenex.lockpattern.password.fingerprintapplock.1001",
                    "Message Security", NotificationManager.IMPORTANCE_LOW);
            mChannel.setShowBadge(false);
            m.createNotificationChannel(mChannel);
        }
        // Stored lists are loaded before any notification arrives, so new items are prepended to
        // the previous ones.
        DefaultHiddenApps.load(monitoredByPackage, cachedByPackage, otherNotifications);
        floatWindow = new MessagePreviewWindow();
        floatWindow.init();
        adFree = AppPrefs.isPaidForAd(this) || AppPrefs.isRewardedForVip(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(configReceiver);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        keepServiceAlive();
        String pkg = statusBarNotification.getPackageName();
        if (getPackageName().equals(pkg)) {
            return;
        }
        // Ongoing or non-clearable notifications are left alone, and nothing is saved for them.
        if (statusBarNotification.isClearable() && !statusBarNotification.isOngoing()) {
            // If protection is on, ad-free is active and the package is monitored, cleaning is
            // never considered; if any of the three fails, the notification falls through to the
            // cleaning check.
            if (AppPrefs.isProtectEnabled(this) && adFree && monitoredPackages.contains(pkg)) { // monitor messages
                // The original is cancelled even when parsing then returns null, in which case
                // nothing is kept.
                dismissOriginal(statusBarNotification);
                NotificationInfo info = NotificationParser.parse(statusBarNotification);
                if (info != null) {
                    if (info.isPreviewable() && AppPrefs.isMessagePreviewEnabled(this)) {
                        floatWindow.show(info);
                    }
                    // A notification equal to the last one from this package is not stored again,
                    // though it may still have been previewed above.
                    if (!info.equals(latestByPackage.get(pkg))) {
                        List<NotificationInfo> infos = monitoredByPackage.get(pkg);
                        if (infos != null) {
                            // Index 0 holds the newest message; the first message from a package
                            // creates its list.
                            infos.add(0, info);
                        } else {
                            infos = new ArrayList<>();
                            infos.add(info);
                            monitoredByPackage.put(pkg, infos);
                        }

                        if (listener != null) {
                            Log.i("NotificationMonitor", "mNotificationListener != null");
                            listener.onUpdate();
                        }
                    }
                    // Updated for duplicates too, so the comparison is always against the most
                    // recent parse.
                    latestByPackage.put(pkg, info);
                }
            } else if (NotificationPrefs.isNotificationCleanEnabled() && !excludedPackages.contains(pkg)) { // clean notification
                dismissOriginal(statusBarNotification);
                NotificationInfo info = NotificationParser.parse(statusBarNotification);
                if (info != null) {
                    otherNotifications.add(0, info);
                    if (listener != null) {
                        Log.i("NotificationMonitor", "mNotificationListener != null");
                        listener.onUpdate();
                    }
                }
            }
            // Written for every clearable, non-ongoing notification, even when nothing was stored.
            DefaultHiddenApps.save(monitoredByPackage, cachedByPackage, otherNotifications);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
    }

    private void dismissOriginal(StatusBarNotification sbn) {
        try {
            // Key-based cancel exists from API 21; older versions identify the notification by
            // package, tag and id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the user has granted this app notification access; without it the system
     * delivers no notifications here.
     */
    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Returns false if the settings screen cannot be started; true only means the launch was
     * requested.
     */
    public static boolean openListenerSettings(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            activity.startActivity(intent);
            return true;

        } catch (Exception ignored) {
        }
        return false;
    }

    // Restarts the lock service at most once per minute
    private void keepServiceAlive() {
        // With lastStartTime zero, a notification at 1,000,000 ms gives a difference above 60,000
        // and a start; one 30 s later skips it.
        if (System.currentTimeMillis() - lastStartTime > 60_000) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), LockService.class));
                } else {
                    startService(new Intent(getApplicationContext(), LockService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Updated even when the start throws, so a failing start is retried only a minute
            // later.
            lastStartTime = System.currentTimeMillis();
            AppUtils.logEvent("MessageMonitor");
        }
    }

    /**
     * BroadcastReceiver, reloads configuration when it changes
     */
    class ConfigReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_msg_config")) {
                monitoredPackages = AppPrefs.getMessageApps(LockApplication.getInstance());
            } else if (intent.getAction().equals("intent_paid_for_ad")) {
                boolean rewarded = intent.getBooleanExtra("rewardedForVip", false);
                boolean paid = intent.getBooleanExtra("paidForAd", false);
                // A missing extra counts as false, so a broadcast without either flag turns
                // ad-free off.
                adFree = paid | rewarded;
            } else if (intent.getAction().equals("intent_nc_config")) {
                excludedPackages = NotificationPrefs.getAllowedNotificationApps();
            }
        }
    }
}
