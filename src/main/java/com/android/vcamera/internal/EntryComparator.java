/*
 * Orders SortableItem objects by ascending priority, then by ascending instance id when priorities
 * tie. For example, priorities 2 and 5 give -3, so the first item sorts earlier.
 */
package com.android.vcamera.internal;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
       SortableItem first = (SortableItem) o1;
       SortableItem second = (SortableItem) o2;
       int result;
       // Order by priority first, then by sequence
       if (first.getPriority() == second.getPriority()) {
           result = (int) (first.getInstanceId() - second.getInstanceId());
       } else {
           result = first.getPriority() - second.getPriority();
       }

       return result;
   }
}
