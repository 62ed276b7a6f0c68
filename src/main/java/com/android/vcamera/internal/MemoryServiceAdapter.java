package com.android.vcamera.internal;

import com.sp.sdk.SpCallerRecord;

import java.util.List;

public class MemoryServiceAdapter extends ProcessStatProvider {
    /**
     * Returns -1 both when no reporter is available and when reporting throws. The exception is
     * logged, not rethrown, so callers see only the -1.
     */
    @Override
    protected long computeStat(int uid, int pid, String processName) {
        SpCallerRecordReporter callerRecordReporter = ServiceLocator2.getInstance().getCallerRecordReporter();
        if (callerRecordReporter == null) {
            Logger2.error("Cannot not get Super Process Service");
            return -1L;
        } else {
            try {
                return callerRecordReporter.reportCallerRecord(new SpCallerRecord(uid, pid, processName));
            } catch (Exception e) {
                Logger2.errorWithException("doAcquireAvailableMemory failed!", e);
                return -1L;
            }
        }
    }

    /**
     * Same -1 fallback as computeStat. The tag list is passed to the reporter as given.
     */
    @Override
    protected long computeStatWithList(int uid, int pid, String processName, List<String> peerProcessNames) {
        SpCallerRecordReporter callerRecordReporter = ServiceLocator2.getInstance().getCallerRecordReporter();
        if (callerRecordReporter == null) {
            Logger2.error("Cannot not get Super Process Service");
            return -1L;
        } else {
            try {
                return callerRecordReporter.reportCallerRecordWithTags(new SpCallerRecord(uid, pid, processName), peerProcessNames);
            } catch (Exception e) {
                Logger2.errorWithException("doAcquireCameraMemoryUsage failed!", e);
                return -1L;
            }
        }
    }
}
