/*
 * Binder interface with two calls, registerService and registerCallback. Stub runs in the serving
 * process, decoding each transaction code and calling the matching method. Proxy2 runs in the
 * caller's process, writing the interface token and arguments into a Parcel and sending them.
 * asInterface hands back the local object when caller and service share a process, and a proxy
 * otherwise. A process-wide default implementation takes over when a transaction is not handled
 * remotely.
 */
package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocalServiceManager extends IInterface {

    void registerService(String pkgName) throws RemoteException;

    void registerCallback(ILocalServiceCallback iCallback) throws RemoteException;

    abstract class Stub extends Binder implements LocalServiceManager {

        private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceManager";


        /**
         * Each code selects one method in onTransact, and Proxy2 sends the same values, so
         * renumbering one side alone breaks dispatch.
         */
        static final int TRANSACTION_registerService = 1;
        static final int TRANSACTION_registerCallback = 2;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into a LocalServiceManager interface,
         * generating a proxy if needed.
         */
        public static LocalServiceManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds this Stub when the binder is a local object with a
            // matching descriptor, letting calls skip Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof LocalServiceManager))) {
                return ((LocalServiceManager) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor so callers can check which interface a binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerService: {
                    // enforceInterface throws when the token Proxy2 wrote does not match
                    // DESCRIPTOR, and it must come before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    this.registerService(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerCallback(ILocalServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements LocalServiceManager {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerService(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    // transact returns false when the remote side did not handle the code, and
                    // then a registered default implementation gets the call instead.
                    boolean _status = remote.transact(Stub.TRANSACTION_registerService, _data, _reply, 0);
                    if (!_status && LocalServiceManager.Stub.getDefaultImpl() != null) {
                        LocalServiceManager.Stub.getDefaultImpl().registerService(pkgName);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply, and returns
                    // normally after writeNoException.
                    _reply.readException();
                } finally {
                    // Parcels are pooled, so both are recycled on every path, including the early
                    // default-implementation return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ILocalServiceCallback iCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder instead of failing here.
                    _data.writeStrongBinder((((iCallback != null)) ? (iCallback.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && LocalServiceManager.Stub.getDefaultImpl() != null) {
                        LocalServiceManager.Stub.getDefaultImpl().registerCallback(iCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static LocalServiceManager sDefaultImpl;
        }

        /**
         * Can succeed only once: any call after a stored value throws, even with null, while
         * passing null first returns false and leaves room for a later call.
         */
        public static boolean setDefaultImpl(LocalServiceManager impl) {
            if (LocalServiceManager.Stub.Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                LocalServiceManager.Stub.Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static LocalServiceManager getDefaultImpl() {
            return LocalServiceManager.Stub.Proxy2.sDefaultImpl;
        }
    }

    class DefaultImpl implements LocalServiceManager {
        @Override
        public IBinder asBinder() {
            // Every method is a no-op and asBinder gives null, so nothing crosses a process
            // boundary.
            return null;
        }

        @Override
        public void registerService(String pkgName) throws RemoteException {
        }

        @Override
        public void registerCallback(ILocalServiceCallback iCallback) throws RemoteException {
        }
    }
}
