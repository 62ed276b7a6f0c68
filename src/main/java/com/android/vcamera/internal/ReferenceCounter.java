/*
 * Counter starting at one; isFinished is true once count drops to zero or below.
 */
package com.android.vcamera.internal;

public final class ReferenceCounter {
    public int count = 1;

    public final synchronized boolean isFinished() {
        return this.count <= 0;
    }
}
