package com.android.vcamera.internal;

/**
 * Lists two target kinds: a default target and a specified type.
 */
public enum TargetType {
    DEFAULT_TARGET,
    SPECIFY_TYPE
}
