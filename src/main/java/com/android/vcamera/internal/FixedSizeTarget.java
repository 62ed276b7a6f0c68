/*
 * A SizedTarget whose size is fixed at construction; refresh() just reruns update().
 */
package com.android.vcamera.internal;

public class FixedSizeTarget extends SizedTarget {
    public FixedSizeTarget(TargetOwner owner, int width, int height) {
        super(owner);
        setSize(width, height);
    }

    public void refresh() {
        update();
    }
}
