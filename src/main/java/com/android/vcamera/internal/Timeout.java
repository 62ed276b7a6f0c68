/*
 * Immutable pair of a duration and its TimeUnit; neither value is validated.
 */
package com.android.vcamera.internal;

import java.util.concurrent.TimeUnit;

public class Timeout {
    public final TimeUnit unit;
    public final long duration;

    public Timeout(long duration, TimeUnit unit) {
        this.unit = unit;
        this.duration = duration;
    }
}
