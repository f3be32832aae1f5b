/*
 * Receives the update request's outcome on OkHttp's thread, parses a successful body with Gson
 * into an UpdateModel, and posts a notifier to the checker's handler so the listener runs there.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

final class UpdateCallback implements Callback {

    final UpdateChecker checker;

    UpdateCallback(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("UpdateServer", "onFailure");
        // Cleared before posting so start() works again even when no listener remains.
        UpdateChecker.running = false;
        if (null != checker.listener) {
            checker.handler.post(new FailureNotifier(this, call, e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.i("UpdateServer", "onResponse");
        UpdateChecker.running = false;
        try {
            // This IOException is caught below and reported to the listener as a failure.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Gson  gson  = new Gson();
            // Reads the whole body as a string; JSON keys are matched to UpdateModel field names.
            UpdateModel model = gson.fromJson(response.body().string(), UpdateModel.class);
            if (null != checker.listener) {
                checker.handler.post(new SuccessNotifier(this, call, model));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // HTTP errors and parse exceptions both end here, wrapped if needed so the listener
            // always receives an IOException.
            onFailure(call, ex instanceof IOException ? (IOException) ex : new IOException(ex));
        } finally {
            // Closes the response on every path, including failures.
            response.close();
        }
    }
}
