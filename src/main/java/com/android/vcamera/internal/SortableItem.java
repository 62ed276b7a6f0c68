package com.android.vcamera.internal;

/**
 * A command the priority queues order: by priority first, then by the creation-order id.
 */
public interface SortableItem {
    int getPriority();

    long getInstanceId();
}
