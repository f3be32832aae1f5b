/*
 * Binder stub that maps the remote show and hide calls onto the service's postLockTask and
 * postResumeTask methods.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

class LockScreenBinder extends LockScreenAidl.LockScreenAidlStub {

    final LockScreenService service;

    LockScreenBinder(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void showLockScreen() {
        service.postLockTask();
    }

    @Override
    public void hideLockScreen() {
        service.postResumeTask();
    }
}
