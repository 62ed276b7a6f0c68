/*
 * Binder interface through which a peer reports the stages of a frame: image loaded, algorithm
 * done with its buffers, shared memory, results and tag arrays, and post-processing done. The Stub
 * decodes incoming transactions and calls the matching abstract method; the Proxy encodes each
 * call into a parcel and waits for the reply, since all three calls are blocking. Both ends must
 * write and read each call's fields in the same order under the same transaction code. Single
 * CaptureResultComposition values go through _Parcel with a presence marker so they may be null.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.hardware.HardwareBuffer;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public interface IVivoAlgoCallbackInterface extends IInterface {
    void onImageLoadCompleted(int frameNumber, long timeStamp) throws RemoteException;
    void onAlgoProcessCompleted(int frameNumber, long timeStamp, HardwareBuffer[] compositBufferLists,
                                SharedMemory[] compositShmLists, CaptureResultComposition[] comResultLists,
                                int[] sceneTagLists, int[] visionTagLists, int[] HDRTagLists,
                                int[] personTagLists) throws RemoteException;
    void onPostProcessCompleted(int frameNumber, CaptureResultComposition postResultLists) throws RemoteException;

    public static final String DESCRIPTOR =
            "com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface";

    /**
     * Every method does nothing and asBinder returns null, so this can serve only as an in-process
     * placeholder.
     */
    public static class Default implements IVivoAlgoCallbackInterface {
        @Override
        public void onImageLoadCompleted(int frameNumber, long timeStamp) {}

        @Override
        public void onAlgoProcessCompleted(int frameNumber, long timeStamp, HardwareBuffer[] compositBufferLists,
                                           SharedMemory[] compositShmLists, CaptureResultComposition[] comResultLists,
                                           int[] sceneTagLists, int[] visionTagLists, int[] HDRTagLists,
                                           int[] personTagLists) {}

        @Override
        public void onPostProcessCompleted(int frameNumber, CaptureResultComposition postResultLists) {}

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends android.os.Binder implements IVivoAlgoCallbackInterface {
        /**
         * Offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION tie each code to one method; Proxy and
         * Stub must keep the same numbering.
         */
        static final int TRANSACTION_onImageLoadCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onAlgoProcessCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPostProcessCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            attachInterface(this, IVivoAlgoCallbackInterface.DESCRIPTOR);
        }

        /**
         * Returns the Stub directly for a binder from this process and a marshalling Proxy
         * otherwise; null in gives null out.
         */
        public static IVivoAlgoCallbackInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iface = obj.queryLocalInterface(IVivoAlgoCallbackInterface.DESCRIPTOR);
            if (((iface == null) || !(iface instanceof IVivoAlgoCallbackInterface))) {
                return new IVivoAlgoCallbackInterface.Stub.Proxy(obj);
            }
            return (IVivoAlgoCallbackInterface) iface;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            // The token check runs only for user call codes, since system codes like
            // INTERFACE_TRANSACTION are sent without the token the Proxy writes.
            if ((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION)) {
                data.enforceInterface(IVivoAlgoCallbackInterface.DESCRIPTOR);
            }
            // Answers descriptor queries so a caller can learn which interface this binder
            // implements.
            if ((code == INTERFACE_TRANSACTION)) {
                reply.writeString(IVivoAlgoCallbackInterface.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onImageLoadCompleted:
                    onImageLoadCompleted(data.readInt(), data.readLong());
                    reply.writeNoException();
                    break;
                case TRANSACTION_onAlgoProcessCompleted:
                    // Java evaluates arguments left to right, so the frame number, time stamp,
                    // three typed arrays and four int arrays are read in exactly the order the
                    // Proxy wrote them; an array sent as null (count -1) is recreated as null.
                    onAlgoProcessCompleted(data.readInt(), data.readLong(), data.createTypedArray(HardwareBuffer.CREATOR),
                            data.createTypedArray(SharedMemory.CREATOR),
                            data.createTypedArray(CaptureResultComposition.CREATOR),
                            data.createIntArray(), data.createIntArray(), data.createIntArray(),
                            data.createIntArray());
                    reply.writeNoException();
                    break;
                case TRANSACTION_onPostProcessCompleted:
                    // The presence marker lets a null result arrive as null instead of driving the
                    // creator.
                    onPostProcessCompleted(data.readInt(),
                            (CaptureResultComposition) _Parcel.readParcelable(data, CaptureResultComposition.CREATOR));
                    // Writes the success header that the Proxy's readException expects before it
                    // returns.
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public static class Proxy implements IVivoAlgoCallbackInterface {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IVivoAlgoCallbackInterface.DESCRIPTOR;
            }

            /**
             * All three proxy calls pass flags 0, so each blocks until the remote method finishes
             * and surfaces its exception through readException.
             */
            @Override
            public void onImageLoadCompleted(int frameNumber, long timeStamp) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVivoAlgoCallbackInterface.DESCRIPTOR);
                    _data.writeInt(frameNumber);
                    _data.writeLong(timeStamp);
                    mRemote.transact(Stub.TRANSACTION_onImageLoadCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Field order here is the contract with onTransact: three typed arrays, then scene,
             * vision, HDR and person tag arrays; swapping two arrays of the same type would pass
             * the wrong data without any error.
             */
            @Override
            public void onAlgoProcessCompleted(int frameNumber, long timeStamp,
                                               HardwareBuffer[] compositBufferLists,
                                               SharedMemory[] compositShmLists,
                                               CaptureResultComposition[] comResultLists,
                                               int[] sceneTagLists, int[] visionTagLists, int[] HDRTagLists,
                                               int[] personTagLists) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVivoAlgoCallbackInterface.DESCRIPTOR);
                    _data.writeInt(frameNumber);
                    _data.writeLong(timeStamp);
                    // writeTypedArray records a length of -1 for a null array and, for each
                    // element, a presence marker before writing it.
                    _data.writeTypedArray(compositBufferLists, 0);
                    _data.writeTypedArray(compositShmLists, 0);
                    _data.writeTypedArray(comResultLists, 0);
                    _data.writeIntArray(sceneTagLists);
                    _data.writeIntArray(visionTagLists);
                    _data.writeIntArray(HDRTagLists);
                    _data.writeIntArray(personTagLists);
                    mRemote.transact(Stub.TRANSACTION_onAlgoProcessCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPostProcessCompleted(int frameNumber, CaptureResultComposition postResultLists) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVivoAlgoCallbackInterface.DESCRIPTOR);
                    _data.writeInt(frameNumber);
                    // Goes through _Parcel rather than writing the object directly, so the Stub's
                    // readParcelable finds the 1 or 0 marker it reads first.
                    _Parcel.writeParcelable(_data, postResultLists, 0);
                    mRemote.transact(Stub.TRANSACTION_onPostProcessCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    static class _Parcel {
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
