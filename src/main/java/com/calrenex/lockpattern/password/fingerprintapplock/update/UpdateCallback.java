package com.calrenex.lockpattern.password.fingerprintapplock.update;

import O00000o.O00000o0.O00000o0.O0000o0o;

import O0000O0o.O0000Oo;
import O0000O0o.O0000Oo0;
import O0000O0o.O000OOo0;

import android.util.Log;

import java.io.IOException;

final class UpdateCallback implements O0000Oo {

    final UpdateChecker checker;

    UpdateCallback(UpdateChecker checker) {
        this.checker = checker;
    }

    /**
     * Failure path: forwarded through the handler only while a listener is set.
     */
    @Override
    public void O000000o(O0000Oo0 call, IOException e) {
        Log.i("UpdateServer", "onFailure");
        if (null != checker.listener) {
            checker.handler.post(new FailureNotifier(this, call, e));
        }
    }

    @Override
    public void O000000o(O0000Oo0 call, O000OOo0 response) {
        Log.i("UpdateServer", "onResponse");
        try {
            // This IOException is caught below and only printed, so no listener call follows it.
            if (!response.O0000o()) {
                throw new IOException("Unexpected code " + response);
            }
            O0000o0o  gson  = new O0000o0o();
            UpdateModel model = gson.O000000o(response.O0000OoO().O0000Ooo(), UpdateModel.class);
            // The result is posted to the handler rather than handed to the listener from this
            // callback.
            if (null != checker.listener) {
                checker.handler.post(new SuccessNotifier(this, call, model));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
