package com.android.vcamera.internal;

import java.util.Comparator;

/**
 * A comparator that eases sorting classes that implement {@link PriorityItem} interface.
 */
public final class PriorityComparator implements Comparator<PriorityItem> {

  @Override
  public final int compare(PriorityItem priorityItem, PriorityItem priorityItem2) {
    // The arguments are swapped, which reverses the order comparePriority gives.
    return priorityItem2.comparePriority(priorityItem);
  }
}
