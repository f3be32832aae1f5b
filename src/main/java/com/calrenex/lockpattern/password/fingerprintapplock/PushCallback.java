package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushUpdater;

import java.io.File;
import java.io.IOException;

/**
 * Receives push info for JobSchedulerService; failures are only logged.
 */
class PushCallback implements PushUpdater.UpdateListener {
    final JobSchedulerService service;

    PushCallback(JobSchedulerService service) {
        this.service = service;
    }

    @Override
    public void onFailure(O0000O0o.O0000Oo0 call, IOException e) {
        Log.i("JobSchedulerService", "PushServer onFailure");
        e.printStackTrace();
    }

    @Override
    public void onSuccess(O0000O0o.O0000Oo0 call, PushInfo pushInfo) {
        Log.i("JobSchedulerService", "onResponse");
        PushInfo oldPush = PushInfo.getPushInfoFromCache();
        if (pushInfo != null) {
            Log.i("JobSchedulerService", "onResponse: " + pushInfo.getVersion());
            // A push is taken only when none is cached or its version is strictly higher, so
            // repeats are ignored.
            if (oldPush == null || oldPush.getVersion() < pushInfo.getVersion()) {
                // The show time is stamped before caching so the cached copy carries it.
                pushInfo.setShowTime(System.currentTimeMillis());
                PushInfo.cachePushInfo(pushInfo);
                // Receivers get the push through the "intent_new_push" action and the "PushInfo"
                // extra.
                Intent intent = new Intent("intent_new_push");
                intent.putExtra("PushInfo", pushInfo);
                service.sendBroadcast(intent);
                // Download the push image in advance
                O00000o.O000000o.O000000o.O0000Ooo<File> builder = O00000o.O000000o.O000000o.O00000o0_2.O00000Oo(LockApplication.getInstance())
                        .O00000o0();
                builder.O000000o(pushInfo.getImageUrl());
                builder.O00000Oo();
            }
        }
    }

}
