/*
 * Runs one asynchronous GET for update information using the application's shared OkHttp client
 * and routes the result through UpdateCallback to the listener via the handler. The static running
 * flag blocks overlapping checks across all instances until UpdateCallback clears it. cancel()
 * aborts the call and drops the listener, so notifiers posted later deliver nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.WeakHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 简单的检查升级工具类
 */
public class UpdateChecker {
    private Call                    call;
    
    /**
     * Target that UpdateCallback posts notifiers to.
     */
    WeakHandler<Context>       handler;
    
    /**
     * Set to null by cancel(); notifiers check it before calling.
     */
    UpdateListener             listener;
    
    /**
     * Static, so one check blocks start() on every instance until its response arrives.
     */
    static boolean                    running = false;
    
    private String url;

    public interface UpdateListener {
        
        void onSuccess(Call call, UpdateModel model);
        
        void onFailure(Call call, IOException e);
    }

    public UpdateChecker(String url, UpdateListener listener, Context context) {
        this.url = url;
        this.listener = listener;
        this.handler = new WeakHandler<>(context, null);
    }

    public void start() {
        if (running) {
            return;
        }
        
        running = true;
        
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // Lets a cached response up to 12 hours old answer the request.
        cacheBuilder.maxAge(12, TimeUnit.HOURS);
        requestBuilder.cacheControl(cacheBuilder.build());
        Request request = requestBuilder.build();
        
        call = LockApplication.getHttpClient().newCall(request);
        call.enqueue(new UpdateCallback(this));
    }

    /**
     * Before start() the call is null; the resulting exception is caught and printed, and the
     * listener is still cleared.
     */
    public void cancel() {
        try {
            if (!call.isCanceled()) {
                call.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener = null;
    }
}
