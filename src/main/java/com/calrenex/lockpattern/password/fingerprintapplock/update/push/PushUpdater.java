/*
 * request() enqueues a GET on the app's shared OkHttp client, with this object as the callback.
 * OkHttp then calls onFailure or onResponse once. Each path ends in exactly one listener call,
 * made after the response is closed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update.push;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the push config from url and hands the parsed PushInfo to the listener, on OkHttp's
 * thread. A failed request, a non-2xx answer or an unreadable body ends in onFailure.
 */
public class PushUpdater implements Callback {
    private final String url;
    private final UpdateListener listener;

    public interface UpdateListener {
        void onSuccess(Call call, PushInfo pushInfo);

        void onFailure(Call call, IOException e);
    }

    public PushUpdater(String url, UpdateListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void request() {
        Request request = new Request.Builder().url(url).build();
        LockApplication.getHttpClient().newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        PushInfo pushInfo;
        try {
            if (!response.isSuccessful()) {
                // A non-2xx answer becomes an IOException, so it takes the same failure path as a
                // network error.
                throw new IOException("Unexpected code " + response);
            }
            // An empty body or the JSON null parses to a null PushInfo, which onSuccess still
            // receives.
            pushInfo = new Gson().fromJson(response.body().string(), PushInfo.class);
        } catch (Exception e) {
            // Parse errors are wrapped, so the listener only ever sees IOException.
            listener.onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        } finally {
            // Closes the response on every path, before the listener runs.
            response.close();
        }
        // Kept outside the try, so an exception thrown by the listener is not reported back to it
        // as a failure.
        listener.onSuccess(call, pushInfo);
    }
}
