package com.android.vcamera.internal;

/**
 * What a queued camera unit does.
 */
public enum UnitType {
    OPEN,
    CLOSE,
    CHANGE,
    CREATE_SESSION
}
