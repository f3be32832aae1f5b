/*
 * Runs as a sticky foreground service that decides when a protected app must be locked. Foreground
 * package names arrive through the accessibility action in onStartCommand and go to
 * onPackageChanged, which checks them against lockedApps and lockMode. It then sends handler
 * message 1 to lock, or message 2 when a locked app is left or the screen turns off. Unlock state
 * lives in unlockedApps and unlockTimes, which onBack fills and screen-off or relocking clears. A
 * receiver open only to this app updates the locked set, the mode, the theme and lock-window
 * options at run time, while a screen receiver pauses the 120 ms monitor timer and drives the
 * optional lock screen. initService, run from onCreate, loads preferences, creates activityMonitor
 * and registers both receivers, so it comes before every other path.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingAndRewardHelperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.core.daemon.DaemonService;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FakeFingerprintActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderAlertActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenService;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.AppLockWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.ForegroundAppDetector;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class LockService extends Service
        implements AppLockWindow.Callback {
    private static final String TAG = "LockService";
    /**
     * Selects how onPackageChanged relocks. Mode 0 locks on every entry. Mode 1 locks until onBack
     * records the app, and that record lasts until screen-off. Mode 2 locks again once
     * delayLockTime has passed since the recorded time; other values never lock.
     */
    private int lockMode;
    /**
     * Milliseconds used only in mode 2, compared with the difference of two
     * System.currentTimeMillis readings.
     */
    private long delayLockTime;
    private boolean lockScreenEnabled;
    /**
     * Package names to protect, loaded from AppPrefs at start and replaced whole by the sync
     * broadcast.
     */
    private HashSet<String> lockedApps = new HashSet<>();
    /**
     * Mode 1 record of packages that reached onBack; ScreenReceiver clears it on screen-off, so
     * every app locks again after the screen goes dark.
     */
    private HashSet<String> unlockedApps = new HashSet<>();
    /**
     * Mode 2 map from package to the currentTimeMillis value at onBack; it is not cleared on
     * screen-off, only when an entry expires and the app relocks.
     */
    private HashMap<String, Long> unlockTimes = new HashMap<>();
    AppLockWindow lockHelper;
    ForegroundAppDetector activityMonitor;
    /**
     * Package last reported to onPackageChanged; set to an empty string on screen-off so the next
     * report always counts as a change.
     */
    String currentPackage;
    String currentClass;
    /**
     * Timer and task are replaced together by startMonitor and cancelled together by stopMonitor;
     * at most one pair is live at a time.
     */
    private Timer monitorTimer;
    private TimerTask monitorTask;
    private IntentReceiver intentReceiver;
    private ScreenReceiver screenReceiver;

    @SuppressLint("HandlerLeak")
    private Handler handler = new LockServiceHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logEvent("LockService-create");
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logEvent("LockService-Destroy");
        // The receivers were registered in initService; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on onCreate having completed.
        stopMonitor();
        unregisterReceiver(intentReceiver);
        unregisterReceiver(screenReceiver);
        // On API 26 and lower the service starts itself again right after being destroyed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            startService(new Intent(this.getApplicationContext(), LockService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 25 each start command repeats the same id-1000 notification that
        // startForegroundNotification posts; calling startForeground again with the same id just
        // updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.calrenex.lockpattern.password.fingerprintapplock.1000");
            builder.setSmallIcon(R.drawable.ic_foreground_noti);
            builder.setContentTitle("Applock");
            builder.setContentText("Protect your privacy");
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            Intent intent2 = new Intent(LockApplication.getInstance(), SplashActivity.class);
            intent2.putExtra("ClickGuardNotification", true);
            PendingIntent pi = PendingIntent.getActivity(LockApplication.getInstance(), 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
            Notification notify = builder.build();
            startForeground(1000, notify);
        }

        // START_STICKY lets the system recreate the service with a null intent, so every action
        // check sits behind this null test.
        if (intent != null) {
            if ("start_monitor".equals(intent.getAction())) {
                startMonitor();
            } else if ("stop_monitor".equals(intent.getAction())) {
                stopMonitor();
            } else if ("accessibility__window_action".equals(intent.getAction())) {
                // A null package name here is ignored by onPackageChanged.
                String packageName = intent.getStringExtra("accessibility_packageName");
                onPackageChanged(packageName);
            } else if ("phone_state_change".equals(intent.getAction())) {
                //电话状态变更意图
            }
            if (intent.getBooleanExtra("RecoveryService", false)) {
            }
        }
        // Asks the system to restart the service after it is killed for memory.
        return Service.START_STICKY;
    }

    /**
     * Starts a PushInfoLoadTask holding this service; called after a theme switch and on the
     * new-push broadcast.
     */
    final void initPushInfo() {
        Log.i(TAG, "initPushInfo");
        new PushInfoLoadTask(this).execute2();
    }


    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_sync_locked_apps");
        filter.addAction("intent_switch_lock_mode");
        filter.addAction("intent_switch_theme");
        filter.addAction("intent_vibrate_enabled");
        filter.addAction("intent_In_Stealth_Mode");
        filter.addAction("intent_new_theme_action");
        filter.addAction("intent_lockscreen_enable");
        filter.addAction("intent_paid_for_ad");
        filter.addAction("intent_fingerprint");
        filter.addAction("intent_intruder_enable");
        filter.addAction("intent_intruder_attempt");
        filter.addAction("intent_new_push");
        intentReceiver = new IntentReceiver();
        // RECEIVER_NOT_EXPORTED keeps these custom actions from being delivered by other apps.
        ContextCompat.registerReceiver(this, intentReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //注册锁屏广播监听器
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts reach only receivers registered at run time, which is why this
        // one is registered in code, one step below the highest system priority.
        screenFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }


    private void startForegroundNotification() {
        try {
            // Below API 25, devices older than API 18 get a blank notification under id 1220.
            // Devices from 18 to 24 hand this service to EcmoService and start it, and newer ones
            // build the channel notification under id 1000.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    super.startForeground(1220, new Notification());
                } else {
                    EcmoService.setLockService(this);
                    startService(new Intent(this, EcmoService.class));
                }
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.calrenex.lockpattern.password.fingerprintapplock.1000");
                builder.setSmallIcon(R.drawable.ic_foreground_noti);
                builder.setContentTitle("Applock");
                builder.setContentText("Protect your privacy");
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
                Intent intent = new Intent(LockApplication.getInstance(), SplashActivity.class);
                intent.putExtra("ClickGuardNotification", true);
                PendingIntent pi = PendingIntent.getActivity(LockApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pi);
                Notification notify = builder.build();
                startForeground(1000, notify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMonitor() {
        Log.i(TAG, "startMonitor");
        // Cancelling first keeps repeated start_monitor commands or screen-on events from stacking
        // timers.
        stopMonitor();
        monitorTask = new LockCheckTimerTask(this);
        monitorTimer = new Timer();

        // The task first runs after 600 ms, then every 120 ms, on the Timer's own thread rather
        // than the main thread.
        monitorTimer.schedule(monitorTask, 600, 120);
    }

    private void stopMonitor() {
        Log.i(TAG, "stopMonitor");
        try {
            if (monitorTimer != null) {
                // A cancelled Timer cannot be scheduled again, so both references are dropped and
                // startMonitor builds new ones.
                monitorTimer.cancel();
                monitorTimer = null;
            }
            if (monitorTask != null) {
                monitorTask.cancel();
                monitorTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean isOwnActivity(String packageName) {
        // Returns true only when the package is this app and the top activity is one of the three
        // named activity classes; for example, this app with any other activity on top gives
        // false. It needs activityMonitor, which initService creates.
        String topClassName = activityMonitor.getCurrentClassName();
        return (this.getPackageName().equals(packageName)
                && (FakeFingerprintActivity.class.getName().equals(topClassName)
                || IntruderAlertActivity.class.getName().equals(topClassName)
                ||
                BillingAndRewardHelperActivity.class.getName().equals(topClassName)));
    }

    private void initService() {
        // Channels are created before the foreground notification is built, because on API 26 and
        // later a notification posted to a channel that does not exist is not shown.
        NotificationHelper.createChannels();
        startForegroundNotification();
        // Created before the receivers and the timer start, since onPackageChanged's log and
        // isOwnActivity read it.
        activityMonitor = new ForegroundAppDetector(getApplicationContext());
        lockedApps.addAll(AppPrefs.getLockedApps(this));

        lockMode = AppPrefs.getLockMode(this);
        delayLockTime = AppPrefs.getLockDelay(this);
        // Mode, delay and lock-screen flag come from stored preferences here and are later
        // overridden by broadcasts without reloading.
        lockScreenEnabled = AppPrefs.isLockScreenEnabled(this);

        registerReceivers();
        startMonitor();

        // The LockServiceRunnable runs on the handler 200 ms after start-up.
        handler.postDelayed(new LockServiceRunnable(this), 200);
    }

    public void startAlarm() {
        AppUtils.logEvent("LockService-startAlarm");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scheduling again with the same job id replaces the earlier job instead of adding a
            // second one.
            int JOB_ID = 1;
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(getApplication(), JobSchedulerService.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the period is the minimum the scheduler allows, with the minimum
                // flex. Older Lollipop releases ask for 90 000 ms.
                builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
            } else {
                builder.setPeriodic(90000);
            }
            builder.setRequiresCharging(false);
            // A persisted job survives a reboot, provided the app holds the boot-completed
            // permission.
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            builder.setRequiresDeviceIdle(false);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            try {
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, SyncAlarmReceiver.class), 0);
                // Before Lollipop a broadcast to SyncAlarmReceiver repeats about every 90 s,
                // starting 100 ms from now. ELAPSED_REALTIME does not wake a sleeping device.
                alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, 90000, pending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // DaemonService is started only on releases older than Lollipop, next to the alarm path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                startService(new Intent(this, DaemonService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBack() {
        // Message 2 is sent before the unlock is recorded, and the record uses currentPackage, the
        // package last reported as foreground.
        handler.sendEmptyMessage(2);
        if (lockMode == 1) {
            // In mode 0 nothing is recorded, so the app locks again on its next entry.
            unlockedApps.add(currentPackage);
        } else if (lockMode == 2) {
            unlockTimes.put(currentPackage, System.currentTimeMillis());
        }
    }

    @Override
    public void onWrongPassword() {

    }

    // Handles a change of the foreground package according to the current lock mode
    final void onPackageChanged(String packageName) {
        // A null name is ignored and leaves currentPackage as it was; any non-null name, including
        // an empty one, becomes the new currentPackage at the end.
        if (packageName != null) {
            if (packageName.equals(currentPackage)) {
                // A repeated report for the same package only shows the fake fingerprint, and only
                // when currentPackage equals currentClass and a lock window exists.
                if (currentPackage.equals(currentClass) && lockHelper != null) {
                    lockHelper.showFakeFingerprint();
                }
            } else {
                if (!TextUtils.isEmpty(packageName))
                    Log.i(TAG, "PackageName:" + packageName + "  CurPackageName:" + currentPackage + " CurClassName:" + activityMonitor.getCurrentClassName());
                // Leaving a locked package sends message 2 before the new package is checked.
                if (lockedApps.contains(currentPackage)) {
                    handler.sendEmptyMessage(2);
                }
                if (lockedApps.contains(packageName)) {
                    if (lockMode == 0) {
                        currentPackage = packageName;
                        handler.sendEmptyMessage(1);
                    } else if (lockMode == 1) {
                        if (!unlockedApps.contains(packageName)) {
                            currentPackage = packageName;
                            handler.sendEmptyMessage(1);
                        }
                    } else if (lockMode == 2) {
                        if (unlockTimes.containsKey(packageName)) {
                            // With delayLockTime 60000 and an unlock at t=1 000 000, a return at 1
                            // 030 000 gives 30 000, which is not greater, so no lock and the entry
                            // stays. A return at 1 070 000 gives 70 000, so the app locks and its
                            // entry is dropped.
                            if (System.currentTimeMillis() - unlockTimes.get(packageName) > delayLockTime) {
                                currentPackage = packageName;
                                handler.sendEmptyMessage(1);
                                unlockTimes.remove(packageName);
                            }
                        } else {
                            // No unlock is recorded yet in this mode, so the app locks.
                            currentPackage = packageName;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
            // Assigned in every non-null case, so a locked app that was let through in mode 1 or 2
            // still becomes the current package.
            currentPackage = packageName;
        }
    }

    class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_sync_locked_apps")) {
                Log.i(TAG, "INTENT_SYNC_LOCKED_APPS");
                // The set is cleared before filling. A missing or empty extra falls back to the
                // stored list, so this broadcast cannot empty the locked set.
                HashSet<String> lockedApps = (HashSet<String>) intent.getSerializableExtra("intent_sync_locked_apps_key");
                LockService.this.lockedApps.clear();
                if (lockedApps == null || lockedApps.size() == 0) {
                    lockedApps = AppPrefs.getLockedApps(getApplicationContext());
                }
                LockService.this.lockedApps.addAll(lockedApps);
            } else if (intent.getAction().equals("intent_switch_lock_mode")) {
                Log.i(TAG, "onReceive: intent_switch_lock_mode");
                int lockMode = intent.getIntExtra("intent_switch_lock_mode_key", 0);
                // Values other than 0, 1 and 2 are ignored and the previous mode stays. Only mode
                // 2 reads a delay, defaulting to 60000 ms when the extra is missing.
                switch (lockMode) {
                    case 0:
                        LockService.this.lockMode = 0;
                        break;
                    case 1:
                        LockService.this.lockMode = 1;
                        break;
                    case 2:
                        LockService.this.lockMode = 2;
                        LockService.this.delayLockTime = intent.getLongExtra("intent_delay_lock_time_key", 60000);
                        break;
                }
            } else if (intent.getAction().equals("intent_vibrate_enabled")) {
                if (lockHelper != null) {
                    boolean vibrateEnabled = intent.getBooleanExtra("VibrateEnabled", true);
                    lockHelper.setTactileFeedback(vibrateEnabled);
                }
            } else if (intent.getAction().equals("intent_switch_theme")) {
                int themeId = intent.getIntExtra("CurrentThemeId", -1);
                Theme theme = intent.getParcelableExtra("CurrentTheme");
                Log.i(TAG, "onReceive CurrentThemeId: " + themeId);
                // Nothing changes unless both a non-negative id and a Theme object arrive. The old
                // window is released before a new AppLockWindow, with this service as its
                // callback, takes its place.
                if (themeId >= 0 && theme != null) {
                    ThemeManager.getInstance().applyTheme(theme, true);
                    if (lockHelper != null) {
                        lockHelper.release();
                    }
                    lockHelper = new AppLockWindow(LockService.this, LockService.this);
                    initPushInfo();
                }
            } else if (intent.getAction().equals("intent_In_Stealth_Mode")) {
                if (lockHelper != null) {
                    boolean enabled = intent.getBooleanExtra("InStealthMode", true);
                    lockHelper.setStealthMode(enabled);
                }
            } else if (intent.getAction().equals("intent_new_theme_action")) {
                ThemeManager.getInstance().loadThemes(getApplicationContext());
                NotificationHelper.showThemeNotification(R.string.noti_new_theme);
            } else if (intent.getAction().equals("intent_lockscreen_enable")) {
                // Written to AppPrefs as well, so initService reads the same value after a
                // restart.
                lockScreenEnabled = intent.getBooleanExtra("LockScreenEnabled", false);
                AppPrefs.setLockScreenEnabled(LockService.this, lockScreenEnabled);
            } else if (intent.getAction().equals("intent_paid_for_ad")) {
                boolean paid = intent.getBooleanExtra("paidForAd", false);
                boolean trial = intent.getBooleanExtra("rewardedForVip", false);
                Log.i(TAG, "paidForAd: " + paid);
                Log.i(TAG, "rewardedForVip: " + trial);
                if (lockHelper != null) {
                    // Non-short-circuit OR of two booleans: the flag passed to setAdEnabled is
                    // true if either extra is true.
                    lockHelper.setAdEnabled(paid | trial);
                }
                // The VIP and battery-saver reminders are considered only when paidForAd is false,
                // even when rewardedForVip is true. Each one needs its enabled flag and its due
                // check, and is marked as shown so it does not repeat at once.
                if (!paid) {
                    if (AppPrefs.isVipReminderEnabled(LockService.this) && AppPrefs.isVipReminderDue(LockService.this)) {
                        NotificationHelper.showVipNotification();
                        AppPrefs.markVipReminderShown(LockService.this);
                    }
                    if (AppPrefs.isBatterySaverReminderEnabled(LockService.this) && AppPrefs.isBatterySaverReminderDue(LockService.this)) {
                        NotificationHelper.showBatterySaverNotification();
                        AppPrefs.markBatterySaverReminderShown(LockService.this);
                    }
                }
            } else if (intent.getAction().equals("intent_fingerprint")) {
                if (lockHelper != null) {
                    lockHelper.refreshFingerprint();
                }
            } else if (intent.getAction().equals("intent_intruder_enable")) {
                boolean enabled = intent.getBooleanExtra("IntruderEnabled", true);
                Log.i(TAG, "INTENT_INTRUDER_ENABLE:" + enabled);
                if (lockHelper != null) {
                    lockHelper.setIntruderEnabled(enabled);
                }
            } else if (intent.getAction().equals("intent_intruder_attempt")) {
                // Defaults to 3 attempts when the extra is missing. The value is forwarded only if
                // a lock window already exists, and it is not stored here.
                int attempts = intent.getIntExtra("IntruderAttempts", 3);
                Log.i(TAG, "INTENT_INTRUDER_ATTEMPTS:" + attempts);
                if (lockHelper != null) {
                    lockHelper.setIntruderAttempts(attempts);
                }
            } else if (intent.getAction().equals("intent_new_push")) {
                initPushInfo();
            }
        }

    }

    class ScreenReceiver extends BroadcastReceiver {
        LockScreenAidl lockScreenController;
        /**
         * One connection object is kept for the receiver's lifetime and reused for each bind
         * request.
         */
        ServiceConnection lockScreenConnection = new LockServiceConnection(this);

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppUtils.logEvent("action_screen_off");
                Log.i(TAG, "action_screen_off");
                // On screen-off, monitoring stops and mode 1 unlocks are forgotten. currentPackage
                // is reset so the first app seen after screen-on is handled as a change.
                stopMonitor();
                unlockedApps.clear();
                currentPackage = "";
                handler.sendEmptyMessage(2);
                if (lockScreenEnabled) {
                    if (lockScreenController == null) {
                        // With no controller held, the lock screen service is bound. Otherwise
                        // showLockScreen is called directly, and a failed remote call drops the
                        // controller so the next screen-off binds again.
                        bindService(new Intent(getApplicationContext(), LockScreenService.class), lockScreenConnection, BIND_AUTO_CREATE);
                    } else {
                        try {
                            lockScreenController.showLockScreen();
                        } catch (Exception e) {
                            e.printStackTrace();
                            lockScreenController = null;
                        }
                    }
                }
                // The ad cache is reset on every screen-off, whether or not the lock screen is
                // enabled.
                AdCacheManager.getInstance().resetCache();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppUtils.logEvent("action_screen_on");
                Log.i(TAG, "action_screen_on");
                // Screen-on restarts the monitor timer; a failed hideLockScreen call drops the
                // controller the same way as on screen-off.
                startMonitor();
                if (lockScreenController != null) {
                    try {
                        lockScreenController.hideLockScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        lockScreenController = null;
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.i(TAG, "action_user_present");
            }
        }

    }

}
