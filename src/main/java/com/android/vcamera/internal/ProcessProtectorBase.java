/*
 * Abstract process check. Three convenience methods fill in this process's uid and pid from
 * android.os.Process and its name from SuperSdk, then forward to the matching abstract method that
 * subclasses implement.
 */
package com.android.vcamera.internal;

import android.os.Process;

import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

public abstract class ProcessProtectorBase {
    public abstract boolean verifyRecordsInternal(boolean crossUid, int callerUid, int callerPid, String callerName, List<SpProtectRecord> records);

    public boolean verifyRecords(List<SpProtectRecord> records) {
        int callerUid = Process.myUid();
        int callerPid = Process.myPid();
        String callerName = SuperSdk.getInstance().getProcessName();
        // crossUid is always false on this path, since uid and pid come from the current process.
        return verifyRecordsInternal(false, callerUid, callerPid, callerName, records);
    }

    public abstract boolean verifyProcess(int callerUid, int callerPid, String callerName);

    public boolean verifySelf() {
        int callerUid = Process.myUid();
        int callerPid = Process.myPid();
        String processName = SuperSdk.getInstance().getProcessName();
        return verifyProcess(callerUid, callerPid, processName);
    }

    public abstract boolean verifyRecordsForProcess(int uid, int pid, String name, List<SpProtectRecord> records);

    /**
     * Same identity as verifySelf, but routed to verifyRecordsForProcess, which takes no crossUid
     * flag.
     */
    public boolean verifyRecordsForSelf(List<SpProtectRecord> records) {
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        String processName = SuperSdk.getInstance().getProcessName();
        return verifyRecordsForProcess(myUid, myPid, processName, records);
    }
}
