/*
 * A JobService run by the system job scheduler; each run makes a regular, 3-day-throttled
 * collection and shows the issues notification only when that collection ran. All work finishes
 * synchronously inside onStartJob.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationHelper;

@TargetApi(21)
public class IssueSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        long startTime = System.currentTimeMillis();
        if (IssueManager.getInstance().collectIssuesToRaise(false)) {
            NotificationHelper.showIssuesNotification();
        }
        Log.i("IssueSchedulerService", "IssueScheduler StartJob cost: " + (System.currentTimeMillis() - startTime));
        // Returning false tells the system the job has no pending background work.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
    }
}
