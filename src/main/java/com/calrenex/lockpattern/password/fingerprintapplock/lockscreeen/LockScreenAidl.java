/*
 * Binder interface for showing and hiding the lock screen from another process. The stub is the
 * receiving side: a subclass implements the two calls, and onTransact turns incoming codes 1 and 2
 * into them. Callers get an implementation through asInterface, which returns the local object in
 * the same process or wraps a remote binder in a proxy. The proxy writes the interface token,
 * sends the code and rethrows any exception the other side reported. Both sides must agree on the
 * descriptor string and the codes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface LockScreenAidl extends IInterface {
    void showLockScreen();

    void hideLockScreen();

    abstract class LockScreenAidlStub extends Binder implements LockScreenAidl {
        public LockScreenAidlStub() {
            // Registers this object under the descriptor so queryLocalInterface can find it for
            // callers in the same process.
            attachInterface(this, "com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
        }

        /**
         * Returns null for a null binder, the binder's own object when it is local, or else a
         * proxy that sends each call through transact.
         */
        public static LockScreenAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface result = binder.queryLocalInterface("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
            if ((result != null) && (result instanceof LockScreenAidl)) {
                return (LockScreenAidl) result;
            }
            return new LockScreenAidlProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    case 1: {
                        // Checks the token the proxy wrote, so a parcel meant for another
                        // interface is rejected before any call runs.
                        data.enforceInterface("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
                        showLockScreen();
                        // Writes the no-exception marker that readException on the calling side
                        // expects.
                        reply.writeNoException();
                        return true;
                    }
                    case 2: {
                        data.enforceInterface("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
                        hideLockScreen();
                        reply.writeNoException();
                        return true;
                    }
                    // Answers the framework's descriptor query with the same string.
                    case INTERFACE_TRANSACTION: {
                        reply.writeString("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
                        return true;
                    }
                }
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable thrown) {
                // Any throwable from the calls is rethrown unchanged, even though onTransact
                // declares no checked exceptions.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Rethrows checked exceptions (such as RemoteException) without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Client side used when the binder lives in another process; each call blocks until the
         * reply arrives.
         */
        private static class LockScreenAidlProxy implements LockScreenAidl {
            private IBinder remote;

            LockScreenAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void showLockScreen() {
                try {
                    // Both parcels come from the shared pool and are recycled in finally, even
                    // when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
                        // Flags 0 makes the call synchronous, so it waits for the reply.
                        remote.transact(1, data, reply, 0);
                        // Rethrows here any exception the stub recorded in the reply.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void hideLockScreen() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl");
                        // Same sequence as showLockScreen, but with code 2.
                        remote.transact(2, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, where the stub returns itself.
                return remote;
            }

            // Rethrows checked exceptions (such as RemoteException) without declaring them.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
