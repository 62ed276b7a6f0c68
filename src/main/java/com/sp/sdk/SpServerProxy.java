/*
 * Client-side proxy that turns each CompositeService call into a Binder transaction on one remote
 * IBinder. Every method follows the same sequence: obtain a request parcel, write the interface
 * token, write the arguments in a fixed order, transact with a code specific to that method, then
 * read the reply. Two-way calls also obtain a reply parcel, call readException so a remote error
 * becomes a local exception, and only then unmarshal the result. Caught failures are logged
 * through Logger2 and turned into a default value: -1, 0, false, null, an empty Bundle or an empty
 * array. The only shared state is the remote binder, which is set once; parcels are created per
 * call and recycled in finally blocks.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vcamera.internal.IVivoCameraDevice;
import com.android.vcamera.internal.Logger2;
import com.android.vcamera.internal.MiscObserver;
import com.android.vcamera.internal.NativeProcessObserver;
import com.android.vcamera.internal.ParcelStringWriter;
import com.android.vcamera.internal.RemoteCameraCallback;
import com.android.vcamera.internal.RemoteServiceInterface;
import com.android.vcamera.internal.CompositeService;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.speedup.SpeedUpRequestRecord;

import java.util.List;

/**
 * Each interface method uses its own transaction code, and no code is repeated. The order of
 * writes in a method is its wire format, so reordering, adding or removing a write changes what
 * the server reads.
 */
public class SpServerProxy implements CompositeService {
    /**
     * Handle to the remote service used by every transaction; asBinder also returns it unchanged.
     * It is final and assigned once in the constructor.
     */
    private final IBinder mRemote;

    /**
     * Stores the binder as given without validation, so a problem with the handle shows up only
     * when a method transacts.
     */
    public SpServerProxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public int getApiVersion() {
        // Request and reply parcels come from the framework pool. The finally block recycles both
        // on every path, including the early return from the try and the value returned from the
        // catch.
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            // The interface token must be the first thing written, because the server checks it
            // before reading any argument; every method here writes the same descriptor.
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            this.mRemote.transact(1, obtain, obtain2, 0);
            // readException consumes the reply header and rethrows any exception the server
            // reported, so the version int after it is read only after a successful call.
            obtain2.readException();
            return obtain2.readInt();
        } catch (Exception e) {
            Logger2.logException("getApiVersion failed!", e);
            // Any exception during the transaction or the reads, remote or local, yields -1 after
            // logging.
            return -1;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public void setGameScene(String packageName, String pid, int status, int apiType, int gameInSplitMode) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, packageName);
            ParcelStringWriter.writeString(obtain, pid);
            obtain.writeInt(status);
            obtain.writeInt(apiType);
            obtain.writeInt(gameInSplitMode);
            // This call is synchronous and returns nothing, so no reply payload is read.
            // readException still runs so that a remote error reaches the catch block and is
            // logged instead of being dropped.
            this.mRemote.transact(3004, obtain, obtain2, 0);
            obtain2.readException();
        } catch (Exception e) {
            Logger2.logException("setGameSecen failed.", e);
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean isMonkeyTesting() {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            this.mRemote.transact(3003, obtain, obtain2, 0);
            obtain2.readException();
            // Only an exact 1 counts as true. A reply of 2 gives false here, while the methods
            // that test != 0 would treat the same reply as true.
            return obtain2.readInt() == 1;
        } catch (Exception e) {
            Logger2.logException("isMonkeyTesting failed.", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean setBundle(String bundleName, Bundle bundle) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, bundleName);
            // A null bundle is replaced with an empty one because writeToParcel is called on the
            // instance itself and writes no null marker. The server therefore always receives a
            // bundle in this slot.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.writeToParcel(obtain, 0);
            this.mRemote.transact(3005, obtain, obtain2, 0);
            obtain2.readException();
            // As in isMonkeyTesting, the result is true only when the reply int is exactly 1.
            return obtain2.readInt() == 1;
        } catch (Exception e) {
            Logger2.logException("setBundle failed.", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public Bundle getBundle(String bundleName) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        // The result is allocated before the call, so this method never returns null. If the
        // transaction or the read throws, the caller gets this Bundle back after the error is
        // logged.
        Bundle bundle = new Bundle();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, bundleName);
            this.mRemote.transact(3006, obtain, obtain2, 0);
            obtain2.readException();
            // readFromParcel fills the preallocated bundle in place from the reply, after
            // readException has confirmed the call succeeded.
            bundle.readFromParcel(obtain2);
        } catch (Exception e) {
            Logger2.logException("getBundle failed.", e);
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
        return bundle;
    }

    @Override
    public boolean unregisterActivityObserver(RemoteCameraCallback iCameraObserver) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // A null observer is sent as a null binder rather than rejected.
            IBinder iBinder = null;
            if (iCameraObserver != null) {
                iBinder = iCameraObserver.asBinder();
            }
            // Binder identity is kept across processes, so the server receives the same object the
            // caller passed when registering.
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(3002, obtain, obtain2, 0);
            obtain2.readException();
            // Any non-zero reply counts as success; exceptions from the call or the reads give
            // false.
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            Logger2.logException("registerActivityObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean registerActivityObserver(String focusedPkg, RemoteCameraCallback iCameraObserver) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // The focused package string is written before the observer binder, and the server
            // reads them in that order.
            ParcelStringWriter.writeString(obtain, focusedPkg);
            IBinder iBinder = null;
            if (iCameraObserver != null) {
                iBinder = iCameraObserver.asBinder();
            }
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(3001, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            Logger2.logException("registerActivityObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean registerMiscObserver(String processName, MiscObserver observer) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Layout is the process name through ParcelStringWriter, then the observer as a strong
            // binder, which may be null if no observer was given.
            ParcelStringWriter.writeString(obtain, processName);
            IBinder iBinder = null;
            if (observer != null) {
                iBinder = observer.asBinder();
            }
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(3007, obtain, obtain2, 0);
            obtain2.readException();
            // A non-zero reply means the registration was accepted; failures are logged and
            // reported as false.
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            Logger2.logException("registerMiscObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean unregisterMiscObserver(MiscObserver observer) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            IBinder iBinder = null;
            if (observer != null) {
                iBinder = observer.asBinder();
            }
            // Unregistering sends only the binder. The server can match it to an earlier
            // registration because the binder identity is the same.
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(3008, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            Logger2.logException("unregisterMiscObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public SpProcessRecord getProcess(int pid, boolean detail) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeInt(pid);
            // detail is sent as the int 1 or 0, after pid, so the server reads two ints in that
            // order.
            obtain.writeInt(detail ? 1 : 0);
            this.mRemote.transact(2003, obtain, obtain2, 0);
            obtain2.readException();
            // readTypedObject returns null when the server wrote a null marker. A null result can
            // therefore come from the server's reply as well as from the logged failure path.
            return obtain2.readTypedObject(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getProcessRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpProcessRecord> getProcesses(boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // The includeSystem flag is the only argument, written as 1 or 0.
            obtain.writeInt(includeSystem ? 1 : 0);
            this.mRemote.transact(2006, obtain, obtain2, 0);
            obtain2.readException();
            // createTypedArrayList returns null if the server wrote a negative length. Callers
            // must handle null from the reply as well as from a failure, besides an empty list.
            return obtain2.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getAllProcessRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpProcessRecord> getAllProcesses(boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeInt(includeSystem ? 1 : 0);
            // The request layout is the same as in getProcesses; only transaction code 2005
            // instead of 2006 tells the server which query to run.
            this.mRemote.transact(2005, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getForegroundProcessRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpProcessRecord> getProcessesByName(String processName, boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // The name is written before the flag, unlike the flag-only layout used by
            // getProcesses.
            ParcelStringWriter.writeString(obtain, processName);
            obtain.writeInt(includeSystem ? 1 : 0);
            this.mRemote.transact(2004, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getProcessRecordByName failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpPackageRecord> getPackagesByName(String packageName, boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, packageName);
            obtain.writeInt(includeSystem ? 1 : 0);
            this.mRemote.transact(2007, obtain, obtain2, 0);
            obtain2.readException();
            // Each element is built with SpPackageRecord.CREATOR, so the server must write records
            // in that type's parcel layout.
            return obtain2.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getPackageRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpPackageRecord> getPackagesByUid(int uid, boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Both the uid and the flag are plain ints, uid first. For example, uid 10023 with
            // includeSystem false goes out as 10023 then 0.
            obtain.writeInt(uid);
            obtain.writeInt(includeSystem ? 1 : 0);
            this.mRemote.transact(2008, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getPackageRecordByUid failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpPackageRecord> getPackages(boolean includeSystem) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeInt(includeSystem ? 1 : 0);
            this.mRemote.transact(2009, obtain, obtain2, 0);
            obtain2.readException();
            // Like the other list queries, this returns the list from createTypedArrayList as is,
            // which may be empty or null, and returns null after a logged failure.
            return obtain2.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getAllPackageRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcesses(boolean paused) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // paused is encoded as 1 or 0; no other argument follows.
            obtain.writeInt(paused ? 1 : 0);
            this.mRemote.transact(2015, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getAllProcessRecord failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public SpNativeProcessRecord getNativeProcess(int pid) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeInt(pid);
            this.mRemote.transact(2014, obtain, obtain2, 0);
            obtain2.readException();
            // A single native record is read with a presence marker, so null means either no
            // record in the reply or a logged failure.
            return obtain2.readTypedObject(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getProcessRecordByName failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcessesByName(String processName) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, processName);
            // Only the name string follows the token; the reply is a list of native process
            // records.
            this.mRemote.transact(2013, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getProcessRecordByName failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean restrictTask(String stateName, NativeProcessObserver spProcessObserver) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // The state name string is written before the observer binder.
            ParcelStringWriter.writeString(obtain, stateName);
            IBinder iBinder = null;
            if (spProcessObserver != null) {
                iBinder = spProcessObserver.asBinder();
            }
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(2010, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.logException("registerNativeProcessObserver failed!", e);
            return false;
        } finally {
            // The request parcel is recycled before the reply parcel, the reverse of most methods.
            // The two are independent, so the order has no effect.
            obtain.recycle();
            obtain2.recycle();
        }
    }

    @Override
    public boolean cleanUpTask(NativeProcessObserver spProcessObserver) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            IBinder iBinder = null;
            if (spProcessObserver != null) {
                iBinder = spProcessObserver.asBinder();
            }
            // The observer binder is the only argument; null is sent as a null binder.
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(2011, obtain, obtain2, 0);
            obtain2.readException();
            // Non-zero means success. As in restrictTask, only RemoteException is converted to
            // false.
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.logException("registerNativeProcessObserver failed!", e);
            return false;
        } finally {
            obtain.recycle();
            obtain2.recycle();
        }
    }

    @Override
    public boolean applyPolicy(String policyName, RemoteServiceInterface spRemoteService, List<String> parameters) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, policyName);
            IBinder iBinder = null;
            if (spRemoteService != null) {
                iBinder = spRemoteService.asBinder();
            }
            obtain.writeStrongBinder(iBinder);
            // The string list comes last, after the binder. Parcel.writeStringList writes a length
            // of -1 for a null list, so a null list reaches the server as absent, not as empty.
            obtain.writeStringList(parameters);
            this.mRemote.transact(2001, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            // Every exception is caught here, so runtime errors from the server also become false.
            Logger2.logException("registerProcessObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean isTaskTop(RemoteServiceInterface spRemoteService) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            IBinder iBinder = null;
            if (spRemoteService != null) {
                iBinder = spRemoteService.asBinder();
            }
            // The remote-service binder is the only argument; a null service is sent as a null
            // binder.
            obtain.writeStrongBinder(iBinder);
            this.mRemote.transact(2002, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (Exception e) {
            Logger2.logException("registerProcessObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean reportSystemState(String str, IVivoCameraDevice iCameraDevice, List<SpSystemStateManager.SystemStateRecord> list) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Layout is the string, then the device binder, then the typed list of
            // SystemStateRecord entries.
            ParcelStringWriter.writeString(obtain, str);
            IBinder iBinder = null;
            if (iCameraDevice != null) {
                iBinder = iCameraDevice.asBinder();
            }
            obtain.writeStrongBinder(iBinder);
            // writeTypedList writes -1 for a null list, otherwise the count followed by each
            // element with its own presence marker.
            obtain.writeTypedList(list);
            this.mRemote.transact(5001, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            // Only RemoteException is caught, so an exception rethrown by readException escapes to
            // the caller.
            Logger2.logException("registerSceneEventObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean updateSystemState(IVivoCameraDevice iCameraDevice, List<SpSystemStateManager.SystemStateRecord> list) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            IBinder iBinder = null;
            if (iCameraDevice != null) {
                iBinder = iCameraDevice.asBinder();
            }
            // The layout is the same as reportSystemState without the leading string. The binder
            // comes before the list.
            obtain.writeStrongBinder(iBinder);
            obtain.writeTypedList(list);
            this.mRemote.transact(5002, obtain, obtain2, 0);
            obtain2.readException();
            // The reply int is read as a boolean where any non-zero value is true.
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.logException("unregisterSceneEventObserver failed!", e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public int getStateCode(String str, int i) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelStringWriter.writeString(obtain, str);
            // The string key is followed by the int argument.
            obtain.writeInt(i);
            this.mRemote.transact(5003, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } catch (RemoteException e) {
            Logger2.logException("getSystemState failed!", e);
            // A RemoteException yields 0, which is the same value a successful reply of 0 would
            // produce.
            return 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public long reportCallerRecord(SpCallerRecord spCallerRecord) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // writeTypedObject writes a 0 marker for a null record, or 1 followed by the record,
            // so a null caller record is sent rather than rejected here.
            obtain.writeTypedObject(spCallerRecord, 0);
            this.mRemote.transact(9002, obtain, obtain2, 0);
            obtain2.readException();
            // The reply is a 64-bit value; -1 is returned only when a RemoteException is caught.
            return obtain2.readLong();
        } catch (RemoteException e) {
            // The package name is read only when the record is non-null, so a null record cannot
            // cause an exception inside the catch block.
            Logger2.e("acquireAvailableMemory " + (spCallerRecord != null ? spCallerRecord.callingPkgName : null) + " failed: " + e);
            return -1;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public long reportCallerRecordWithTags(SpCallerRecord spCallerRecord, List<String> customTags) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeTypedObject(spCallerRecord, 0);
            // The tags list follows the record; a null list is written with a -1 length marker.
            obtain.writeStringList(customTags);
            this.mRemote.transact(9001, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readLong();
        } catch (RemoteException e) {
            // The log line uses the same null guard on the record as reportCallerRecord.
            Logger2.e("acquireCameraMemoryUsage " + (spCallerRecord != null ? spCallerRecord.callingPkgName : null) + " failed: " + e);
            return -1;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public void onSceneEvent(SpSceneEventRecord spSceneEventRecord) {
        // Only a request parcel is obtained. A one-way transaction has no reply, and readException
        // is not called.
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // With FLAG_ONEWAY, transact returns once the call is queued, so errors on the server
            // side never reach this method. Only a local RemoteException, such as one for a dead
            // binder, is caught.
            obtain.writeTypedObject(spSceneEventRecord, 0);
            // one-way call, no reply parcel
            this.mRemote.transact(8001, obtain, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.logException("reportAppScene failed!", e);
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public void onSpeedUpRequest(SpeedUpRequestRecord speedUpRequestRecord) {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Same one-way pattern as onSceneEvent: the record is written with a presence marker
            // and no result comes back.
            obtain.writeTypedObject(speedUpRequestRecord, 0);
            // one-way call, no reply parcel
            this.mRemote.transact(6001, obtain, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.logException("speedUp failed!", e);
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public long sendSpeedUpCommand(SpCallerRecord spCallerRecord, String command, Bundle extras) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Layout is the caller record, then the command string, then the extras bundle.
            obtain.writeTypedObject(spCallerRecord, 0);
            ParcelStringWriter.writeString(obtain, command);
            // writeBundle, unlike the writeToParcel call in setBundle, accepts null and marks it,
            // so extras may be null here.
            obtain.writeBundle(extras);
            this.mRemote.transact(6002, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readLong();
        } catch (RemoteException e) {
            // Failure returns -1 after logging; the message does not include the caller record.
            Logger2.e("evaluate failed: " + e);
            return -1;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean addProtectList(SpCallerRecord record, List<SpProtectRecord> list) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeTypedObject(record, 0);
            // The record comes first, then the protect list. Each SpProtectRecord is written with
            // its own presence marker.
            obtain.writeTypedList(list);
            this.mRemote.transact(7001, obtain, obtain2, 0);
            obtain2.readException();
            // Non-zero means the server accepted the change; a RemoteException gives false.
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.e("addProtectList " + (record != null ? record.callingPkgName : null) + " failed: " + e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean removeProtectList(SpCallerRecord record, List<SpProtectRecord> list) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeTypedObject(record, 0);
            // Same layout as addProtectList; only transaction code 7002 tells the server to remove
            // the entries instead of adding them.
            obtain.writeTypedList(list);
            this.mRemote.transact(7002, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.e("removeProtectList " + (record != null ? record.callingPkgName : null) + " failed: " + e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean removeAllProtect(SpCallerRecord record) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Only the caller record is sent, so the server uses it alone to decide which entries
            // to remove.
            obtain.writeTypedObject(record, 0);
            this.mRemote.transact(7003, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.e("removeAllProtect " + (record != null ? record.callingPkgName : null) + " failed: " + e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public int[] getUidList(SpCallerRecord record, int code, String tag) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        // The empty array is returned only from the catch block, so a RemoteException never gives
        // the caller null.
        int[] emptyUids = new int[0];
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            obtain.writeTypedObject(record, 0);
            obtain.writeInt(code);
            // Layout is the record, then code, then tag. For example, code 3 with tag "t" goes out
            // as the marker-prefixed record, 3, then the string.
            ParcelStringWriter.writeString(obtain, tag);
            this.mRemote.transact(6004, obtain, obtain2, 0);
            obtain2.readException();
            // createIntArray returns null if the server wrote a negative length, so a successful
            // call can still return null as well as an empty or filled array.
            return obtain2.createIntArray();
        } catch (RemoteException e) {
            Logger2.e("removeTaskForApp failed: " + e);
            return emptyUids;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public boolean isSpeedUpAllowed(SpCallerRecord record, int code, String tag, int value) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // Four values are written in order: record, code, tag and value. The server must read
            // them in the same sequence.
            obtain.writeTypedObject(record, 0);
            obtain.writeInt(code);
            ParcelStringWriter.writeString(obtain, tag);
            obtain.writeInt(value);
            this.mRemote.transact(6003, obtain, obtain2, 0);
            obtain2.readException();
            // Any non-zero reply allows the request. A RemoteException gives false, so a failed
            // call is treated as not allowed.
            return obtain2.readInt() != 0;
        } catch (RemoteException e) {
            Logger2.e("removeTask failed: " + e);
            return false;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public SpRecentTask getRecentTask() {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.vivo.common.SpServer");
            // No arguments follow the token; the server replies with a single typed record.
            this.mRemote.transact(2012, obtain, obtain2, 0);
            obtain2.readException();
            // The result may be null when the server writes a null marker, and it is also null
            // after a logged failure.
            return obtain2.readTypedObject(SpRecentTask.CREATOR);
        } catch (Exception e) {
            Logger2.logException("getRecentTask failed!", e);
            return null;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
