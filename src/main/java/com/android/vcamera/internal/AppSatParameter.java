/*
 * Holds two ints in a two-element array: index 0 is the first constructor argument and index 1 the
 * master index. toString prints the first in binary.
 */
package com.android.vcamera.internal;

public final class AppSatParameter {
    public final int[] activeMap = new int[2];

    public AppSatParameter(int activeMap, int masterIndex) {
        this.activeMap[0] = activeMap;
        this.activeMap[1] = masterIndex;
    }

    @Override
    public final String toString() {
        return "AppSatParameter{" +
                "activeMap=" + Integer.toBinaryString(this.activeMap[0]) +
                ", masterIndex=" + this.activeMap[1] +
                '}';
    }
}
