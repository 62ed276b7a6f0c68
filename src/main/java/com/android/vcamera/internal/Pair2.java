/*
 * Holds two references, either possibly null, fixed at construction.
 */
package com.android.vcamera.internal;

public class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
