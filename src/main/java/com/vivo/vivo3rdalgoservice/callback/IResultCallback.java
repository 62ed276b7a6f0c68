/*
 * Binder interface through which a peer delivers a VResult for a frame number, in a blocking and a
 * one-way form. asInterface hands back the local Stub when the binder lives in this process and
 * otherwise wraps it in a Proxy that marshals calls into parcels. Proxy and Stub.onTransact must
 * agree on transaction codes and on the order of fields: interface token, frame number, then a
 * presence marker and the VResult. The nested _Parcel helper writes 1 or 0 before the object so
 * null results can cross the boundary.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public interface IResultCallback extends IInterface {
    void onResultCallback(int frameNumber, VResult vResult) throws RemoteException;
    void onResultCallbackAsync(int frameNumber, VResult vResult) throws RemoteException;

    public static final String DESCRIPTOR =
            "com.vivo.vivo3rdalgoservice.callback.IResultCallback";

    /**
     * No-op implementation; asBinder returns null, so it cannot be sent over Binder.
     */
    public static class Default implements IResultCallback {
        @Override
        public void onResultCallback(int frameNumber, VResult vResult) {}

        @Override
        public void onResultCallbackAsync(int frameNumber, VResult vResult) {}

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends android.os.Binder implements IResultCallback {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; both ends must use the same numbering, so
         * reordering them breaks the exchange with an older peer.
         */
        static final int TRANSACTION_onResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResultCallbackAsync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, IResultCallback.DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the Stub itself when caller and implementation share a
         * process, so calls then go direct with no parceling; a null binder gives null.
         */
        public static IResultCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iface = obj.queryLocalInterface(IResultCallback.DESCRIPTOR);
            if (((iface == null) || !(iface instanceof IResultCallback))) {
                return new IResultCallback.Stub.Proxy(obj);
            }
            return (IResultCallback) iface;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            // Only user call codes carry the interface token that the Proxy writes first; system
            // codes such as INTERFACE_TRANSACTION do not, so checking them would fail.
            if ((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION)) {
                data.enforceInterface(IResultCallback.DESCRIPTOR);
            }
            if ((code == INTERFACE_TRANSACTION)) {
                reply.writeString(IResultCallback.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResultCallback:
                    onResultCallback(data.readInt(), (VResult) _Parcel.readParcelable(data, VResult.CREATOR));
                    reply.writeNoException();
                    break;
                // The Proxy sends this one with FLAG_ONEWAY and no reply parcel, so nothing is
                // written back and the caller never sees an exception from here.
                case TRANSACTION_onResultCallbackAsync:
                    onResultCallbackAsync(data.readInt(), (VResult) _Parcel.readParcelable(data, VResult.CREATOR));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public static class Proxy implements IResultCallback {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IResultCallback.DESCRIPTOR;
            }

            @Override
            public void onResultCallback(int frameNumber, VResult vResult) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IResultCallback.DESCRIPTOR);
                    _data.writeInt(frameNumber);
                    _Parcel.writeParcelable(_data, vResult, 0);
                    mRemote.transact(Stub.TRANSACTION_onResultCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResultCallbackAsync(int frameNumber, VResult vResult) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IResultCallback.DESCRIPTOR);
                    _data.writeInt(frameNumber);
                    _Parcel.writeParcelable(_data, vResult, 0);
                    mRemote.transact(Stub.TRANSACTION_onResultCallbackAsync,
                            _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    static class _Parcel {
        /**
         * Reads the 0 or 1 marker written by writeTypedObject; on 0 the creator is never called
         * and null is returned.
         */
        private static <T> T readTypedObject(android.os.Parcel parcel,
                                             android.os.Parcelable.Creator<T> c) {
            if ((parcel.readInt() != 0)) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends android.os.Parcelable> void writeTypedObject(
                android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        static Object readParcelable(Parcel in, Parcelable.Creator c) {
            return _Parcel.readTypedObject(in, c);
        }

        static void writeParcelable(Parcel out, Parcelable p, int flags) {
            _Parcel.writeTypedObject(out, p, flags);
        }
    }
}
