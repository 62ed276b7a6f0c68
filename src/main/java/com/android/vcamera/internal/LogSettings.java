package com.android.vcamera.internal;

public abstract class LogSettings {
    /**
     * 1 keeps the auto-analyse messages out of the log unless a caller ignores the policy.
     */
    public static int level = 0;
}
