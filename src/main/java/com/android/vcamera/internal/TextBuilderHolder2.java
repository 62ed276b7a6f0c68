package com.android.vcamera.internal;

/**
 * Log text gathered over several calls, with the thread that gathers it.
 */
public final class TextBuilderHolder2 {
    public String threadName;
    public StringBuilder builder;
}
