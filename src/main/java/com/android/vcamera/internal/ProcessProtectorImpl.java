/*
 * Forwards protect-list changes to the ExtendedProcessService from ServiceLocator2, tagging each
 * call with an SpCallerRecord built from the caller's uid, pid and package name. Each method
 * returns false when the service is missing. Otherwise it returns the service's answer and, on
 * success, mirrors the same change into the ReRegisterManager singleton, which keeps a local copy
 * of the protect records. Any exception is logged, and the result obtained before it is returned.
 */
package com.android.vcamera.internal;

import com.sp.sdk.ReRegisterManager;
import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

public class ProcessProtectorImpl extends ProcessProtectorBase {

    @Override
    public boolean verifyRecordsInternal(boolean checkReRegister, int callingUid, int callingPid, String callingPkgName, List<SpProtectRecord> records) {
        ExtendedProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        } else {
            boolean result = false;
            try {
                result = superProcessService.addProtectList(new SpCallerRecord(callingUid, callingPid, callingPkgName), records);
                // Added records are copied into ReRegisterManager only when checkReRegister is
                // false and the service accepted them; with the flag true the service alone is
                // updated.
                if (!checkReRegister && result) {
                    ReRegisterManager.getInstance().addProtectRecords(records);
                }

                return result;
            } catch (Exception e) {
                Logger2.error("registerProcessObserver failed!", e);
                // If the service call succeeded but updating ReRegisterManager threw, this still
                // returns true.
                return result;
            }
        }
    }

    @Override
    public boolean verifyProcess(int callingUid, int callingPid, String callingPkgName) {
        ExtendedProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        } else {
            boolean result = false;

            try {
                // Removes every protection for this caller; the ReRegisterManager copy is cleared
                // only when the service reports success.
                result = superProcessService.removeAllProtect(new SpCallerRecord(callingUid, callingPid, callingPkgName));
                if (result) {
                    ReRegisterManager.getInstance().clearProtectRecords();
                }

                return result;
            } catch (Exception e) {
                Logger2.error("registerProcessObserver failed!", e);
                return result;
            }
        }
    }

    @Override
    public boolean verifyRecordsForProcess(int callingUid, int callingPid, String callingPkgName, List<SpProtectRecord> records) {
        ExtendedProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        } else {
            boolean result = false;

            try {
                // Removes just the given records, dropping the same records from ReRegisterManager
                // only when the service reports success.
                result = superProcessService.removeProtectList(new SpCallerRecord(callingUid, callingPid, callingPkgName), records);
                if (result) {
                    ReRegisterManager.getInstance().removeProtectRecords(records);
                }

                return result;
            } catch (Exception e) {
                Logger2.error("registerProcessObserver failed!", e);
                return result;
            }
        }
    }
}
