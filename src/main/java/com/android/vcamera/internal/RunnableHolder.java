/*
 * Holds one Runnable in a final field set by the constructor.
 */
package com.android.vcamera.internal;

public class RunnableHolder {
    public final Runnable runnable;

    public RunnableHolder(Runnable runnable) {
        this.runnable = runnable;
    }
}
