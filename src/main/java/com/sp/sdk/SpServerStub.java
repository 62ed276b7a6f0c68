/*
 * Serves one binder interface: it turns incoming transactions into calls on CompositeService
 * methods that a subclass implements, and hands clients either the local object or a proxy. The
 * constructor attaches this object under the descriptor string that asInterface later looks up.
 * onTransact picks a case by transaction code. Each case checks the interface token, reads the
 * arguments in a fixed order, calls the method, and then writes the no-exception header and the
 * result. The read order must match what the sending side writes, or later fields are taken from
 * the wrong positions.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.vcamera.internal.CompositeService;
import com.android.vcamera.internal.MiscObserverStub;
import com.android.vcamera.internal.Logger2;
import com.android.vcamera.internal.ParcelStringWriter;
import com.android.vcamera.internal.SceneEventObserverStub;
import com.android.vcamera.internal.SpActivityObserverStub;
import com.android.vcamera.internal.TaskObserverStub;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.speedup.SpeedUpRequestRecord;

import java.util.List;

public abstract class SpServerStub extends Binder implements CompositeService{

    public SpServerStub() {
        // Lets queryLocalInterface on this binder return this object to callers in the same
        // process, so those calls are not parceled.
        this.attachInterface(this, "com.vivo.common.SpServer");
    }

    /**
     * A null binder gives null. A binder whose local interface matches the descriptor and is a
     * CompositeService is returned as is. Any other binder is wrapped in SpServerProxy.
     */
    public static CompositeService asInterface(IBinder iBinder){
        if(iBinder == null){
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.vivo.common.SpServer");
        if(iInterface != null && (iInterface instanceof CompositeService)){
            Logger2.info("local same package");
            return (CompositeService)iInterface;
        }
        Logger2.info("remote diff package");
        return new SpServerProxy(iBinder);
    }

    @Override
    protected boolean onTransact(int code,Parcel parcel,Parcel parcel2,int flags) throws RemoteException{
        switch(code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query without checking a token, because that
                // query sends none.
                parcel2.writeString("com.vivo.common.SpServer");
                return true;
            }
            case 9001: {
                // enforceInterface throws a SecurityException when the request's interface token
                // differs from the descriptor. Every case below starts this way.
                parcel.enforceInterface("com.vivo.common.SpServer");
                // readTypedObject yields null when the sender wrote the null marker, so the method
                // may receive a null record.
                long j = this.reportCallerRecord(parcel.readTypedObject(SpCallerRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeLong(j);
                return true;
            }
            case 9002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The caller record is read first and the tag list second; this order is part of
                // the wire format.
                long j2 = this.reportCallerRecordWithTags(parcel.readTypedObject(SpCallerRecord.CREATOR), parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeLong(j2);
                return true;
            }
            case 8001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Nothing is written to the reply, not even the no-exception header.
                this.onSceneEvent(parcel.readTypedObject(SpSceneEventRecord.CREATOR));
                return true;
            }
            case 6001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // As with 8001, the request is passed on and no reply is written.
                this.onSpeedUpRequest(parcel.readTypedObject(SpeedUpRequestRecord.CREATOR));
                return true;
            }
            case 6002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Reads a record, then a string, then a bundle. Strings here are read with
                // ParcelStringWriter.readString rather than Parcel.readString, so the sender must
                // encode them in the format that reader expects.
                long j3 = this.sendSpeedUpCommand(parcel.readTypedObject(SpCallerRecord.CREATOR), ParcelStringWriter.readString(parcel), parcel.readBundle());
                parcel2.writeNoException();
                parcel2.writeLong(j3);
                return true;
            }
            case 6003: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The arguments are a record, an int, a string and an int. The result goes back as
                // 1 for true and 0 for false, as in every boolean case here.
                boolean bl = this.isSpeedUpAllowed(parcel.readTypedObject(SpCallerRecord.CREATOR), parcel.readInt(), ParcelStringWriter.readString(parcel), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(bl ? 1 : 0);
                return true;
            }
            case 6004: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                int[] intArray = this.getUidList(parcel.readTypedObject(SpCallerRecord.CREATOR), parcel.readInt(), ParcelStringWriter.readString(parcel));
                parcel2.writeNoException();
                // writeIntArray writes a length of -1 for a null array, which the reading side
                // turns back into null.
                parcel2.writeIntArray(intArray);
                return true;
            }
            case 7001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // createTypedArrayList returns null when the sender wrote a null list, so the
                // method may see null rather than an empty list.
                boolean bl2 = this.addProtectList(parcel.readTypedObject(SpCallerRecord.CREATOR), parcel.createTypedArrayList(SpProtectRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(bl2 ? 1 : 0);
                return true;
            }
            case 7002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl3 = this.removeProtectList(parcel.readTypedObject(SpCallerRecord.CREATOR), parcel.createTypedArrayList(SpProtectRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(bl3 ? 1 : 0);
                return true;
            }
            case 7003: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl4 = this.removeAllProtect(parcel.readTypedObject(SpCallerRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(bl4 ? 1 : 0);
                return true;
            }
            case 5001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Reads the owner string, then the observer binder, then the records. The binder
                // is wrapped through SceneEventObserverStub.asInterface before the call.
                boolean bl5 = this.reportSystemState(ParcelStringWriter.readString(parcel), SceneEventObserverStub.asInterface(parcel.readStrongBinder()), parcel.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(bl5 ? 1 : 0);
                return true;
            }
            case 5002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Uses the same layout as 5001 but without the owner string.
                boolean bl6 = this.updateSystemState(SceneEventObserverStub.asInterface(parcel.readStrongBinder()), parcel.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(bl6 ? 1 : 0);
                return true;
            }
            case 5003: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The int result is written unchanged, with no 1/0 mapping.
                int n = this.getStateCode(ParcelStringWriter.readString(parcel), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(n);
                return true;
            }
            case 3001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The observer arrives as a strong binder and reaches the method already wrapped
                // as its interface type.
                boolean bl7 = this.registerActivityObserver(ParcelStringWriter.readString(parcel), SpActivityObserverStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(bl7 ? 1 : 0);
                return true;
            }
            case 3002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl8 = this.unregisterActivityObserver(SpActivityObserverStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(bl8 ? 1 : 0);
                return true;
            }
            case 3003: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl9 = this.isMonkeyTesting();
                parcel2.writeNoException();
                parcel2.writeInt(bl9 ? 1 : 0);
                return true;
            }
            case 3004: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Java evaluates arguments left to right, so the two strings are read before the
                // three ints. Only the no-exception header is written back.
                this.setGameScene(ParcelStringWriter.readString(parcel), ParcelStringWriter.readString(parcel), parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
            case 3005: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                String bundleName = ParcelStringWriter.readString(parcel);
                Bundle bundle = new Bundle();
                // The bundle is filled in place from the rest of the request after the name has
                // been read, so it is the last field consumed.
                bundle.readFromParcel(parcel);
                boolean bl10 = this.setBundle(bundleName, bundle);
                parcel2.writeNoException();
                parcel2.writeInt(bl10 ? 1 : 0);
                return true;
            }
            case 3006: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                Bundle bundle = this.getBundle(ParcelStringWriter.readString(parcel));
                parcel2.writeNoException();
                // A null result becomes an empty bundle, so the reply always carries a bundle for
                // the reader to parse.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.writeToParcel(parcel2, 0);
                return true;
            }
            case 3007: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl13 = this.registerMiscObserver(ParcelStringWriter.readString(parcel), MiscObserverStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(bl13 ? 1 : 0);
                return true;
            }
            case 3008: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl14 = this.unregisterMiscObserver(MiscObserverStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(bl14 ? 1 : 0);
                return true;
            }
            case 2009: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The flag arrives as an int and only 1 means true; 0, 2 or any other value reads
                // as false.
                List list = this.getPackages(parcel.readInt() == 1);
                parcel2.writeNoException();
                // writeTypedList writes a length of -1 for a null list, which the reader turns
                // back into null.
                parcel2.writeTypedList(list);
                return true;
            }
            case 2008: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // The int argument comes before the flag.
                List list = this.getPackagesByUid(parcel.readInt(), parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2007: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getPackagesByName(ParcelStringWriter.readString(parcel), parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2006: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getProcesses(parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2005: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getAllProcesses(parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2004: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getProcessesByName(ParcelStringWriter.readString(parcel), parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2003: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // writeTypedObject writes a null marker for a null record.
                // PARCELABLE_WRITE_RETURN_VALUE tells the record it is being written as a return
                // value.
                SpProcessRecord spProcessRecord = this.getProcess(parcel.readInt(), parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedObject(spProcessRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2015: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getNativeProcesses(parcel.readInt() == 1);
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2014: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                SpNativeProcessRecord spNativeProcessRecord = this.getNativeProcess(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedObject(spNativeProcessRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2013: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                List list = this.getNativeProcessesByName(ParcelStringWriter.readString(parcel));
                parcel2.writeNoException();
                parcel2.writeTypedList(list);
                return true;
            }
            case 2012: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Reads nothing after the token and returns a single record or the null marker.
                SpRecentTask spRecentTask = this.getRecentTask();
                parcel2.writeNoException();
                parcel2.writeTypedObject(spRecentTask, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2002: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                boolean bl11 = this.isTaskTop(TaskObserverStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(bl11 ? 1 : 0);
                return true;
            }
            case 2001: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Reads a string, then the observer binder, then a string list.
                boolean bl12 = this.applyPolicy(ParcelStringWriter.readString(parcel), TaskObserverStub.asInterface(parcel.readStrongBinder()), parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeInt(bl12 ? 1 : 0);
                return true;
            }
            case 1: {
                parcel.enforceInterface("com.vivo.common.SpServer");
                // Returns the API version as a plain int.
                int n2 = this.getApiVersion();
                parcel2.writeNoException();
                parcel2.writeInt(n2);
                return true;
            }
            default:
                // Other codes go to Binder.onTransact, which handles the framework's own codes and
                // returns false for unknown ones.
                return super.onTransact(code,parcel,parcel2,flags);
        }


    }

    @Override
    public IBinder asBinder(){
        // The stub is its own binder, which attachInterface and queryLocalInterface rely on.
        return this;
    }
}
