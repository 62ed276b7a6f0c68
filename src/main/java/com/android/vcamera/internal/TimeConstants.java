/*
 * Abstract holder of one constant, the TimeUnit for milliseconds.
 */
package com.android.vcamera.internal;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final TimeUnit MILLIS_UNIT = TimeUnit.MILLISECONDS;
}
