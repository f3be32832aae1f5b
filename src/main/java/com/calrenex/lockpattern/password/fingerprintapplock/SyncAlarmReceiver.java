/*
 * On each broadcast, starts LockService. It refreshes the ad config and themes at most once every
 * eight hours, using a timestamp kept in AppPrefs. It starts BillingService at most once an hour,
 * using a timestamp kept only in a static field.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class SyncAlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * The value lives in memory only, so it is 0 in a fresh process and the first broadcast there
     * always starts BillingService.
     */
    private static long lastBillingStartTime = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SyncAlarmReceiver", "onReceive");
        // The lock service and the preference reads use the application context, while the billing
        // service below is started with the receiver's own context.
        final Context ctx = context.getApplicationContext();
        Intent lockServiceIntent = new Intent(ctx, LockService.class);
        ctx.startService(lockServiceIntent);

        long lastSyncTime = AppPrefs.getLastSyncTime(ctx);
        if (System.currentTimeMillis() - lastSyncTime > 8 * 60 * 60 * 1000) {//8 hours
            AdCacheManager.getInstance().syncServerConfig("http://config.example/config/applock/ad_applock_config_213.json");
            ThemeManager.getInstance().refreshThemes(false);
            // The time is saved as soon as both refresh calls are issued; whether they succeed is
            // not checked here.
            AppPrefs.setLastSyncTime(ctx, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - lastBillingStartTime > 60 * 60 * 1000) {//1 hour
            Intent billingServiceIntent = new Intent(context, BillingService.class);
            context.startService(billingServiceIntent);
            lastBillingStartTime = System.currentTimeMillis();
        }
    }

}
