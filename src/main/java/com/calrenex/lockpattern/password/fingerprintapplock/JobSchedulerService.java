/*
 * Runs as a scheduled job that keeps LockService running and does periodic upkeep. onStartJob
 * starts the service, as a foreground service from Android O. If more than 30 minutes have passed
 * since the stored last check time, it starts billing setup, syncs the ad config, refreshes
 * themes, stores the new check time and requests the push config. It may then show a theme
 * notification and, through checkMemoryPressure, a battery-saver notification. onStopJob and
 * onTaskRemoved start LockService again; billingClient is created in initBilling and released by
 * releaseBilling.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushUpdater;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;

import java.util.Random;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
	
	BillingHelper billingClient;
	/**
	 * One of these titles is picked at random on each job run when theme notifications are
	 * enabled.
	 */
	private int[] notificationTitles = {R.string.theme_notification_1, R.string.theme_notification_2, R.string.theme_notification_3};
	
	/**
	 * Does nothing when billingClient is null; otherwise disposal errors are only printed, and the
	 * field is nulled either way, so a later initBilling creates a new client.
	 */
	final void releaseBilling() {
		      if (this.billingClient != null) {
		         try {
		            this.billingClient.dispose();
		         } catch (BillingHelper.BillingException e) {
		            e.printStackTrace();
		         } catch (Exception e) {
		            e.printStackTrace();
		         }

		         this.billingClient = null;
		      }

		   }

	@Override
	public boolean onStartJob(JobParameters params) {
		Log.i("JobSchedulerService", "onStartJob");
		// A failure to start the service is printed and does not stop the rest of the job.
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				AppUtils.logEvent("startForegroundLockService-JobScheduler");
				startForegroundService(new Intent(getApplicationContext(), LockService.class));
			} else {
				startService(new Intent(getApplicationContext(), LockService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// refresh billing, ad config, themes and push config at most every 30 minutes
		if (System.currentTimeMillis() - AppPrefs.getLastCheckTime(getApplicationContext()) > 1800000) {
			initBilling();
			AdCacheManager.getInstance().syncServerConfig("http://www.127.0.0.1/config/applock/ad_applock_config_213.json");
			ThemeManager.getInstance().refreshThemes(false);
			// The check time is stored before the push request is made, so runs within the next 30
			// minutes skip this block whatever that request's outcome.
			AppPrefs.setLastCheckTime(getApplicationContext(), System.currentTimeMillis());
			new PushUpdater("http://www.127.0.0.1/config/applock/push_config.json", new PushCallback(this)).request();
		}

		if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N){
		}

		if(AppPrefs.isThemeNotificationEnabled(getApplicationContext())){
			NotificationHelper.showThemeNotification(notificationTitles[new Random().nextInt(notificationTitles.length)]);
		}
		
		checkMemoryPressure();
		// Returning false tells the job scheduler that no work is still running for this job.
		return false;
	}


	@Override
	public boolean onStopJob(JobParameters params) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				startForegroundService(new Intent(getApplicationContext(), LockService.class));
			} else {
				startService(new Intent(getApplicationContext(), LockService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false asks the scheduler not to reschedule the stopped job; the lock service
		// is restarted directly instead.
		return false;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForegroundService(new Intent(getApplicationContext(), LockService.class));
		} else {
			startService(new Intent(getApplicationContext(), LockService.class));
		}
	}

	private void checkMemoryPressure(){
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long total = memoryInfo.totalMem;
		long available = memoryInfo.availMem;
		// Ratio of free to total memory; for example, 3.4 GB free of 4 GB gives 0.85, which passes
		// the 0.8 threshold.
		float memoryRate = available*1.0f/total;
		if(memoryRate > 0.8f && LockApplication.isDailyExpired()){
			// The check time is updated before the notification is shown, and only when both the
			// ratio and LockApplication.isDailyExpired allow it.
			LockApplication.lastCheckTime = System.currentTimeMillis();
			NotificationHelper.showBatterySaverNotification();
		}
	}

	BillingHelper.BillingListener billingListener = new BillingInventoryListener(this);

	private void initBilling() {
		Log.i("JobSchedulerService", "initAndCheckBilling");
		this.billingClient = new BillingHelper(this, "YOUR_BASE64_PUBLIC_KEY");
		this.billingClient.enableDebugLogging(false);
		// Setup reports to BillingSetupListener, and the client stays in billingClient until
		// releaseBilling disposes of it.
		this.billingClient.startSetup(new BillingSetupListener(this));
	}
}
