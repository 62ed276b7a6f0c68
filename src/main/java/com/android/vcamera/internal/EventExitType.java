package com.android.vcamera.internal;

/**
 * How many exits an entered event of AutoAnalyseLogger waits for: one, or the count given with
 * the enter.
 */
public enum EventExitType {
    ONE_TO_ONE,
    ONE_TO_MORE
}
