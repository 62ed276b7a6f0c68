/*
 * Binder stub for a native-process observer interface. The constructor registers the object under
 * the interface descriptor, and asInterface returns the local object when the binder is in this
 * process, otherwise a proxy around it. onTransact decodes incoming calls: code 1 reads a process
 * record and calls onProcessStarted, code 2 calls onProcessDied, and the Binder interface-query
 * code replies with the descriptor.
 */
package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.proc.SpNativeProcessRecord;

public abstract class SpNativeProcessObserverStub extends Binder implements NativeProcessObserver {
    public SpNativeProcessObserverStub() {
        attachInterface(this, "com.vivo.common.SpNativeProcessObserver");
    }

    public static NativeProcessObserver asInterface(IBinder obj) {
        // A null binder yields null.
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.vivo.common.SpNativeProcessObserver");
        // queryLocalInterface finds an object only for a binder in this process, so calls then
        // skip parcel marshalling.
        if (queryLocalInterface instanceof NativeProcessObserver) {
            Logger2.info("native process observer local same package");
            return (NativeProcessObserver) queryLocalInterface;
        }
        Logger2.info("native process observer remote diff package");
        return new ProcessObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != 1598968902) {
                    // Unrecognised codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.vivo.common.SpNativeProcessObserver");
                return true;
            }
            // enforceInterface rejects a parcel whose leading descriptor does not match, throwing
            // SecurityException.
            data.enforceInterface("com.vivo.common.SpNativeProcessObserver");
            SpNativeProcessRecord _arg1 = data.readTypedObject(SpNativeProcessRecord.CREATOR);
            // A null record is dropped, yet the transaction still reports itself handled.
            if (_arg1 == null) {
                return true;
            }
            onProcessDied(_arg1);
            return true;
        }
        data.enforceInterface("com.vivo.common.SpNativeProcessObserver");
        SpNativeProcessRecord _arg0 = data.readTypedObject(SpNativeProcessRecord.CREATOR);
        if (_arg0 == null) {
            return true;
        }
        onProcessStarted(_arg0);
        return true;
    }
}
