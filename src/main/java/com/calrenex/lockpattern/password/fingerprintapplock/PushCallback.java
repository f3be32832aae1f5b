/*
 * Push-server callback for the job scheduler service. When a response holds a push with a higher
 * version than the cached one, or nothing is cached, it stamps the current time, caches the push,
 * broadcasts it and prefetches its image. Failures are logged with their stack trace.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushUpdater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

class PushCallback implements PushUpdater.UpdateListener {
    final JobSchedulerService service;

    PushCallback(JobSchedulerService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("JobSchedulerService", "PushServer onFailure");
        e.printStackTrace();
    }

    @Override
    public void onSuccess(Call call, PushInfo pushInfo) {
        Log.i("JobSchedulerService", "onResponse");
        PushInfo oldPush = PushInfo.getPushInfoFromCache();
        if (pushInfo != null) {
            Log.i("JobSchedulerService", "onResponse: " + pushInfo.getVersion());
            // Only a strictly greater version counts: cached version 3 and new version 3 skips
            // everything below, so the same push is not broadcast twice.
            if (oldPush == null || oldPush.getVersion() < pushInfo.getVersion()) {
                pushInfo.setShowTime(System.currentTimeMillis());
                PushInfo.cachePushInfo(pushInfo);
                Intent intent = new Intent("intent_new_push");
                intent.putExtra("PushInfo", pushInfo);
                service.sendBroadcast(intent);
                // Download the push image in advance
                RequestBuilder<File> builder = Glide.with(LockApplication.getInstance())
                        .downloadOnly();
                builder.load(pushInfo.getImageUrl());
                builder.submit();
            }
        }
    }

}
