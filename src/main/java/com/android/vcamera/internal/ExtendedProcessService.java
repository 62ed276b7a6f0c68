package com.android.vcamera.internal;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

/**
 * Protect lists of a calling process (codes 7001 to 7003).
 */
public interface ExtendedProcessService extends SpServerConstants {

    boolean addProtectList(SpCallerRecord record, List<SpProtectRecord> list);

    boolean removeProtectList(SpCallerRecord record, List<SpProtectRecord> list);

    boolean removeAllProtect(SpCallerRecord record);
}
