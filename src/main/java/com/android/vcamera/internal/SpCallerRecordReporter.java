/*
 * Reporting contract for SpCallerRecord entries, with or without custom tags, each returning a
 * long; the two status codes are implicitly static final interface constants.
 */
package com.android.vcamera.internal;

import com.sp.sdk.SpCallerRecord;

import java.util.List;

public interface SpCallerRecordReporter extends SpServerConstants {
    public static int STATUS_CODE_PRIMARY = 9001;
    public static int STATUS_CODE_SECONDARY = 9002;

    public abstract long reportCallerRecord(final SpCallerRecord callerRecord);

    public abstract long reportCallerRecordWithTags(final SpCallerRecord callerRecord, List<String> customTags);
}
