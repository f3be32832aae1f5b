package com.calrenex.lockpattern.password.fingerprintapplock.update;

import O0000O0o.O0000OOo_2;
import O0000O0o.O0000Oo0;
import O0000O0o.O000OO0o;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.WeakHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 简单的检查升级工具类
 */
public class UpdateChecker {
    private O0000Oo0                    call;
    
    WeakHandler<Context>       handler;
    
    UpdateListener             listener;
    
    /**
     * Static, so one check blocks start() on every instance until a notifier resets it.
     */
    static boolean                    running = false;
    
    private String url;

    public interface UpdateListener {
        
        void onSuccess(O0000Oo0 call, UpdateModel model);
        
        void onFailure(O0000Oo0 call, IOException e);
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
        
        // Builds a request for url with a 12-hour value from cacheBuilder attached, then hands
        // UpdateCallback to the resulting call.
        O000OO0o.O000000o_2 requestBuilder = new O000OO0o.O000000o_2();
        requestBuilder.O00000Oo(url);
        O0000OOo_2.O000000o_2 cacheBuilder = new O0000OOo_2.O000000o_2();
        cacheBuilder.O000000o(12, TimeUnit.HOURS);
        requestBuilder.O000000o(cacheBuilder.O000000o());
        O000OO0o request = requestBuilder.O000000o();
        
        call = LockApplication.getHttpClient().O000000o(request);
        call.O000000o(new UpdateCallback(this));
    }

    /**
     * Clearing the listener makes notifiers that are already posted skip delivery. If start()
     * never ran, call is null and the exception is caught.
     */
    public void cancel() {
        try {
            if (!call.O0000o()) {
                call.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener = null;
    }
}
