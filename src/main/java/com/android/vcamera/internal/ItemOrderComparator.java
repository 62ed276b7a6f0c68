/*
 * Comparator that sorts SortableItem objects by priority, then by instance id.
 */
package com.android.vcamera.internal;

import java.util.Comparator;

/** Orders ascending by order; equal orders are sorted descending by secondary key. */
public final class ItemOrderComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        SortableItem itemForCompare1;
        SortableItem itemForCompare2;
        itemForCompare1 = (SortableItem) first;
        itemForCompare2 = (SortableItem) second;
        // Example: priorities 1 and 3 give -2. Equal priorities with ids 7 and 9 give 9 - 7 = 2,
        // which puts id 9 first.
        return itemForCompare1.getPriority() == itemForCompare2.getPriority() ? (int) (itemForCompare2.getInstanceId() - itemForCompare1.getInstanceId()) : itemForCompare1.getPriority() - itemForCompare2.getPriority();
    }
}
