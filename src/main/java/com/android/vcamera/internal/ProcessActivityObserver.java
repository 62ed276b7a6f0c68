/*
 * Observer interface with one activity-change callback. The callback carries the change reason,
 * the previous process record, the new activity's package, name and uid, the previous space
 * record, the space id and an attach flag.
 */
package com.android.vcamera.internal;

import com.sp.sdk.proc.SpProcessRecord;

public interface ProcessActivityObserver {
    public static final String DESCRIPTOR = "com.vivo.common.SpActivityObserver";
    public static final int ACTIVITY_CHANGED = 1;
    public void onActivityChanged(int changeReason, SpProcessRecord lastActivity, String activityPkg, String activityName, int activityUid, SpProcessRecord lastSpace, int spaceId, boolean attached);
}
