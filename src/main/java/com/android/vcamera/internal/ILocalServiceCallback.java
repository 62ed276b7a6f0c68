package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface carrying one int result. Both sides must use the same descriptor and
 * transaction code.
 */
public interface ILocalServiceCallback extends IInterface {
    void onResult(int i) throws RemoteException;

    abstract class Stub extends Binder implements ILocalServiceCallback {
        private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when caller and stub share a process, and a Proxy otherwise. A
         * null binder gives null.
         */
        public static ILocalServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ILocalServiceCallback)) {
                return (ILocalServiceCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static ILocalServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only one default can be set, so a second call throws even if its argument is null. A
         * null argument on the first call returns false and sets nothing.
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
            return this;
        }

        /**
         * Code 1 reads the int after checking the interface token, which throws SecurityException
         * on a mismatch. 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered with the
         * descriptor. Other codes go to Binder.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i == 1598968902) {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel.enforceInterface(DESCRIPTOR);
            onResult(parcel.readInt());
            return true;
        }

        private static class Proxy implements ILocalServiceCallback {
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
            public void onResult(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(i);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is used. The default
                    // implementation is called only when transact returns false.
                    if (!this.remote.transact(1, parcel, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(i);
                    }
                } finally {
                    // Recycled even when transact throws.
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * No-op callback with no binder behind it.
     */
    class DefaultImpl implements ILocalServiceCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int i) throws RemoteException {
        }
    }
}
