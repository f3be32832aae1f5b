/*
 * Runs the per-process startup for the app. Every process initializes three libraries and records
 * the instance, but the recovery process stops there. Other processes open the two MMKV stores,
 * copying old SharedPreferences into them once, and build the shared OkHttpClient. The main
 * process then loads themes, listens for theme broadcasts and posts delayed tasks. The static
 * timestamps feed the two expiry checks, while the MMKV handles and HTTP client stay null until
 * onCreate gets past the recovery check.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.a.b.RxApp;
import com.a.b.c.TaskManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueManager;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.IssueSchedulerService;
import com.calrenex.lockpattern.password.fingerprintapplock.recover.RecoveryService;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ltl.LTL;
import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class LockApplication extends androidx.multidex.MultiDexApplication {
    /**
     * Set in onCreate before the process-name check, so getInstance returns it in every process,
     * including the recovery one.
     */
    private static LockApplication instance;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the application
     * object, which is the main thread, so every postDelayed task here runs there.
     */
    private Handler handler = new Handler();
    private ThemeSwitchReceiver themeReceiver;
    public static long lastBoostTime = 0;
    public static long lastCheckTime = 0;
    /**
     * Both stores are assigned only in copySharedPreferences, so in the recovery process they stay
     * null.
     */
    public static MMKV multiProcessKv;
    public static MMKV defaultKv;
    public static int lastBoostReleased = 0;
    public static int lastBoostUsedMemory = 0;

    /**
     * True once ten minutes (10*60*1000 = 600,000 ms) have passed since lastBoostTime. While
     * lastBoostTime is still 0 this is always true.
     */
    public static boolean isBoostExpired() {
        long now = System.currentTimeMillis();
        return (now - lastBoostTime) >= 10 * 60 * 1000;
    }

    public static boolean isDailyExpired() {
        long now = System.currentTimeMillis();
        // Measured from lastCheckTime, which the battery-saver notification stamps. 24*60*60*1000 =
        // 86,400,000 ms, which still fits in an int before it is widened to long.
        return (now - lastCheckTime) >= 24 * 60 * 60 * 1000;
    }

    // SharedPreferences 替换为 MMKV
    private void copySharedPreferences() {
        Log.i("LockApplication", "copySharedPreferences");
        // 初始化默认存储（等同于 SharedPreferences 默认模式）
        defaultKv = MMKV.defaultMMKV();

        // 初始化跨进程支持存储（等同于 MODE_MULTI_PROCESS）
        multiProcessKv = MMKV.mmkvWithID("MultiProcessKV", MMKV.MULTI_PROCESS_MODE);

        // The flag is written only after every import and put has run, so a start that dies
        // mid-copy repeats the whole migration next time.
        boolean copied = multiProcessKv.decodeBool("copiedFromOld", false);

        if (!copied) {
            long start = System.currentTimeMillis();
            // 跨进程存储的迁移
            multiProcessKv.importFromSharedPreferences(getSharedPreferences("appLocker", Context.MODE_PRIVATE));
            // Both files are merged into the multi-process store, while appLocker_pre_3 below goes
            // to the default store.
            multiProcessKv.importFromSharedPreferences(getSharedPreferences("appLocker_billing_pre", Context.MODE_PRIVATE));

            // 复制单个key
            SharedPreferences pre2 = getSharedPreferences("appLocker2", Context.MODE_PRIVATE);
            multiProcessKv.putString("pre_lucky_num", pre2.getString("pre_lucky_num", ""));
            defaultKv.putBoolean("preferences_permit_autoRun", pre2.getBoolean("preferences_permit_autoRun", false));
            defaultKv.putBoolean("pre_locked_recent", pre2.getBoolean("pre_locked_recent", false));
            defaultKv.putLong("pre_async_time", pre2.getLong("pre_async_time", 0));
            defaultKv.putLong("pre_billing_check", pre2.getLong("pre_billing_check", 0));

            multiProcessKv.putBoolean("pre_enable_intruder", pre2.getBoolean("pre_enable_intruder", false));
            multiProcessKv.putInt("pre_intruder_count", pre2.getInt("pre_intruder_count", 2));
            defaultKv.putString("notifi_locked_apps", pre2.getString("notifi_locked_apps", ""));
            multiProcessKv.putBoolean("pre_enable_message_security", pre2.getBoolean("pre_enable_message_security", false));
            multiProcessKv.putBoolean("pre_hide_message_preview", pre2.getBoolean("pre_hide_message_preview", true));

            defaultKv.putLong("pre_last_show_vip", pre2.getLong("pre_last_show_vip", 0));
            defaultKv.putLong("notify_intruder_expired", pre2.getLong("notify_intruder_expired", 0));
            defaultKv.putLong("notify_msg_expired", pre2.getLong("notify_msg_expired", 0));
            defaultKv.putLong("show_vip_window", pre2.getLong("show_vip_window", 0));
            defaultKv.putLong("notify_theme", pre2.getLong("notify_theme", 0));
            defaultKv.putInt("show_vip_window_count", pre2.getInt("show_vip_window_count", 0));

            // 默认模式的存储全量迁移
            defaultKv.importFromSharedPreferences(getSharedPreferences("appLocker_pre_3", Context.MODE_PRIVATE));

            Log.i("LockApplication", "copy cost: " + (System.currentTimeMillis() - start));
            multiProcessKv.encode("copiedFromOld", true);
        }
    }

    /**
     * Returns "" when the process list is null or empty or has no entry for this pid. That matches
     * none of the names onCreate compares, so such a process gets the shared setup but no
     * process-specific branch.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos == null || processInfos.size() == 0)
            return processName;

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    final void killAndRecover() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(getApplicationContext(), RecoveryService.class);
            // From Android O a service started this way must call startForeground soon after. The
            // kill comes last so the start request is sent before this process ends.
            startForegroundService(i);
        } else {
            Intent i = new Intent(getApplicationContext(), RecoveryService.class);
            startService(i);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final void scheduleMainJob() {
        AppUtils.logEvent("schedulerMainTask");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Job id 2 is fixed, and scheduling again with the same id replaces the earlier job
            // instead of adding a second one. Below Lollipop nothing is scheduled.
            JobInfo.Builder mJobBuilder = new JobInfo.Builder(2, new ComponentName(this, IssueSchedulerService.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above this uses the platform minimum period and flex. Older versions
                // get 15*60*1000 = 900,000 ms.
                mJobBuilder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
            } else {
                mJobBuilder.setPeriodic(15 * 60 * 1000);
            }
            mJobBuilder.setRequiresCharging(false);
            mJobBuilder.setPersisted(true);
            mJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            mJobBuilder.setRequiresDeviceIdle(false);
            JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            try {
                // Asking for a persisted job without the boot-completed permission makes schedule
                // throw; the catch only prints the stack trace.
                tm.schedule(mJobBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void installCrashHandler() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is passed along to the new one. This runs at the end of
        // onCreate, so the recovery process never installs it.
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(this, defaultHandler));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These three calls run before the process check, so they also run in the recovery
        // process.
        RxApp.initialize(this);

        TaskManager.init(this);

        LTL.init(this);

        instance = this;
        String name = getCurrentProcessName();
        if ("com.calrenex.lockpattern.password.fingerprintapplock:recovery".equals(name)) {
            // Returning here leaves the recovery process without MMKV, the HTTP client, ad cache
            // setup or the crash handler.
            return;
        }

        // Must come before defaultMMKV and mmkvWithID inside copySharedPreferences.
        MMKV.initialize(this);
        copySharedPreferences();

        initHttpCache("httpCache");

        // The main process is the one whose name equals the package name.
        if (getPackageName().equals(getCurrentProcessName())) {
            ThemeManager.getInstance().loadThemes(getApplicationContext());

            // Service start waits 10 s and the init task 60 s, both counted from onCreate.
            handler.postDelayed(new ServiceStarter(this), 10 * 1000);
            themeReceiver = new ThemeSwitchReceiver();
            // One receiver is registered twice, once per action, and not exported, so only
            // broadcasts from this app reach it.
            ContextCompat.registerReceiver(this, themeReceiver, new IntentFilter("intent_switch_theme"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, themeReceiver, new IntentFilter("intent_new_theme_action"), ContextCompat.RECEIVER_NOT_EXPORTED);

            IssueManager.getInstance();
            handler.postDelayed(new AppInitTask(this), 60 * 1000);

        } else if ("com.calrenex.lockpattern.password.fingerprintapplock:core".equals(getCurrentProcessName())) {
            // The core process only needs themes loaded; the lockscreen process gets nothing
            // extra.
            ThemeManager.getInstance().loadThemes(getApplicationContext());
        } else if ("com.calrenex.lockpattern.password.fingerprintapplock:lockscreen".equals(getCurrentProcessName())) {
        }

        AdCacheManager.getInstance().init(getApplicationContext());

        handler.postDelayed(new AppStartRunnable(this), 500);
        installCrashHandler();
        // 2*60*60*1000 = 7,200,000 ms back, so isDailyExpired first turns true 22 hours after
        // start instead of 24.
        lastCheckTime = System.currentTimeMillis() - 2 * 60 * 60 * 1000; // 默认2小时以前
    }

    private static OkHttpClient httpClient;
    private void initHttpCache(String folder) {
        File sdcache = new File(getCacheDir(), folder);
        // Disk cache capped at 10*1024*1024 = 10,485,760 bytes in a folder under the app cache
        // dir.
        Cache cache = new Cache(sdcache, 10 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        builder.connectTimeout(3, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so this one is outermost and also wraps
        // failures from the server interceptor.
        builder.addInterceptor(new IoRethrowInterceptor());
        // -Dapplock.server=http://127.0.0.1:8089 sends every request to that server instead.
        String server = System.getProperty("applock.server");
        if (server != null && !server.isEmpty()) {
            // A value HttpUrl cannot parse throws here, inside onCreate.
            builder.addInterceptor(new ServerInterceptor(HttpUrl.get(server)));
        }

        httpClient = builder.build();
    }

    /**
     * Null until onCreate has run initHttpCache, and always null in the recovery process.
     */
    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static LockApplication getInstance() {
        return instance;
    }

    class ThemeSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Inner, non-static class, so getApplicationContext below is the application's.
            if (intent.getAction().equals("intent_switch_theme")) {
                int currentThemeId = intent.getIntExtra("CurrentThemeId", -1);
                Theme currentTheme = intent.getParcelableExtra("CurrentTheme");
                Log.i("LockApplication", "MainThemeSwitchReceiver currentThemeId: " + currentThemeId);
                // -1 is the fallback for a missing id, so a theme is applied only when both extras
                // came with the broadcast.
                if (currentThemeId >= 0 && currentTheme != null) {
                    ThemeManager.getInstance().applyTheme(currentTheme, true);
                }
            } else if (intent.getAction().equals("intent_new_theme_action")) {
                ThemeManager.getInstance().loadThemes(getApplicationContext());
            }
        }
    }

    /**
     * Keeps each request's path and query, and takes the scheme, host and port of the server.
     */
    private static class ServerInterceptor implements Interceptor {
        private final HttpUrl server;

        ServerInterceptor(HttpUrl server) {
            this.server = server;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    }

    private static class IoRethrowInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Throwable is caught, so runtime exceptions and errors from later interceptors also
            // reach the caller as IOException, the only failure type OkHttp's callback interface
            // reports.
            try {
                return chain.proceed(chain.request());
            } catch (Throwable e) {
                // 其他异常统一包装为 IOException
                if (e instanceof IOException) {
                    // An IOException keeps its own type, e.g. a connect timeout stays a timeout.
                    throw e;
                }
                throw new IOException(e);
            }
        }
    }
}
