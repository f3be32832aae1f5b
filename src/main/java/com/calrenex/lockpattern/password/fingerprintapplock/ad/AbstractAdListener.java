/*
 * Lets AdEventListener implementers override only onAdFailed; clicks are ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

public abstract class AbstractAdListener
        implements AdEventListener {
    @Override
    public void onAdClicked() {
    }
}
