/*
 * Defines a Binder interface with one call, deliverBundle, which sends a Bundle to another process
 * and returns an int. ReceiverServiceStub is the receiving side: onTransact checks the token,
 * unpacks the Bundle, calls the implementer and writes the result. asInterface returns the local
 * object for a binder in the same process, or wraps a remote binder in ReceiverServiceProxy.
 * ParcelHelper frames a Bundle that may be null with a leading 1 or 0, so reads and writes line
 * up.
 */
package com.android.vcamera.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {

    /**
     * The proxy writes this token and the stub checks it. Both sides must use the same string, or
     * enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";

    public int deliverBundle(Bundle bundle) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class ReceiverServiceStub extends Binder implements
            ReceiverService {

        /**
         * Construct the stub and attach it to the interface.
         */
        public ReceiverServiceStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so callers
            // in the same process skip the proxy and its parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ReceiverService interface, generating
         * a proxy if needed.
         */
        public static ReceiverService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ReceiverService))) {
                return ((ReceiverService) iin);
            }
            return new ReceiverServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token. System codes such as INTERFACE_TRANSACTION
            // arrive without one and are not checked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
              case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
              case TRANSACTION_deliverBundle:
                Bundle bundle;
                // A leading 0 yields a null Bundle, which is passed to deliverBundle as it is.
                bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                int result = this.deliverBundle(bundle);
                // The no-exception marker must come before the int, because the proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_deliverBundle = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class ReceiverServiceProxy implements ReceiverService {
            private IBinder remote;

            ReceiverServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Read the interface descriptor from the object
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int deliverBundle(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    // The write order is token, presence marker, then Bundle, which matches the
                    // order onTransact checks and reads.
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeParcelable(data, bundle, 0);
                    // Flags 0 make this a two-way call that blocks until the reply is filled.
                    remote.transact(TRANSACTION_deliverBundle, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

    }

    public static class ParcelHelper {

        private static <T extends Parcelable> void writeParcelable(final Parcel parcel, final T parcelable, final int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readParcelable(final Parcel parcel, final Parcelable.Creator<T> creator) {
            final int hasContent = parcel.readInt();

            if (hasContent != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

    }

    /**
     * Delivery does nothing and returns 0. asBinder returns null, so there is no binder to pass to
     * another process.
     */
    class NullReceiverService implements ReceiverService {

        @Override
        public int deliverBundle(Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
