package com.android.vcamera.internal;

/**
 * Super moon settings of the SDK. rawVersion is the version of the supermoonRaw algorithm that the
 * SupperMoon mode is built for; a service reporting another version runs the mode at level 4.
 */
public final class SupermoonConfig {
    public static final String rawVersion = "1";
}
