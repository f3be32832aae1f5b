/*
 * A runnable posted 350 ms after the result animation ends; it hands the shared ad cache a
 * callback adapter with the flag true, and the adapter later resumes the result flow.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;

class AdLoadRunnable implements Runnable {

    final ResultAnimatorListener listener;

    AdLoadRunnable(ResultAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdCacheManager.getInstance()
                .notifyCallback(new AdCallbackAdapter(this), true);
    }
}
