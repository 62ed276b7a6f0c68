/*
 * Binder interface for a one-way int result callback, laid out like AIDL-generated code. A
 * receiver extends Stub and implements onResult. A sender turns an IBinder into the interface with
 * Stub.asInterface, which returns the local object in the same process or a Proxy otherwise. The
 * Proxy writes the int after the interface token, and Stub.onTransact checks the token and reads
 * it back. A process-wide default implementation can be registered once; the Proxy calls it when
 * transact reports the call was not delivered.
 */
package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceCallback extends IInterface {
    void onResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements ILocalServiceCallback {
        /**
         * Interface token that the Proxy writes and onTransact checks, so both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceCallback";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocalServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface means the caller is in the same process, so calls reach the object
            // directly without a parcel.
            if (queryLocalInterface != null && (queryLocalInterface instanceof ILocalServiceCallback)) {
                return (ILocalServiceCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static ILocalServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null value is kept for the whole process. Null returns false without
         * storing, and any call after a value is set throws IllegalStateException.
         */
        public static boolean setDefaultImpl(ILocalServiceCallback iLocalServiceCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iLocalServiceCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iLocalServiceCallback;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The stub is its own binder, so passing it across processes hands out this object.
            return this;
        }

        /**
         * Code 1 reads the int after checking the interface token, which throws SecurityException
         * on a mismatch. IBinder.INTERFACE_TRANSACTION is answered with the
         * descriptor. Other codes go to Binder.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onResult) {
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onResult(data.readInt());
            return true;
        }

        private static class Proxy implements ILocalServiceCallback {
            /**
             * Static and shared by every Proxy; it is written only through Stub.setDefaultImpl.
             */
            public static ILocalServiceCallback sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int result) throws RemoteException {
                // The parcel is recycled in finally, even when transact throws RemoteException.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(result);
                    // A one-way call, so no reply parcel is used. The default
                    // implementation is called only when transact returns false.
                    if (!this.remote.transact(Stub.TRANSACTION_onResult, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(result);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null; it is itself an ILocalServiceCallback, so
     * it can be passed to setDefaultImpl.
     */
    class DefaultImpl implements ILocalServiceCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int result) throws RemoteException {
        }
    }
}
