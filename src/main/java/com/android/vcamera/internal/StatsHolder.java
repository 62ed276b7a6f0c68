package com.android.vcamera.internal;

/**
 * Final class with no members or behaviour.
 */
public final class StatsHolder {
}
