package com.android.vcamera.internal;

import java.util.Comparator;

/**
 * A comparator that eases sorting classes that implement {@link PriorityItem} interface.
 */
public final class PriorityComparator implements Comparator<PriorityItem> {

  @Override
  public final int compare(PriorityItem first, PriorityItem second) {
    // The arguments are swapped, which reverses the order comparePriority gives.
    return second.comparePriority(first);
  }
}
