package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WeightedRoundRobin {

  private final Map<com.bumptech.glide.load.engine.prefill.PreFillType, Integer> counts;
  private final List<com.bumptech.glide.load.engine.prefill.PreFillType> keys;

  private int cursor;
  private int total;

  /**
   * The caller's map is used directly, not copied, and next() removes entries from it as picks run
   * out.
   */
  public WeightedRoundRobin(Map<com.bumptech.glide.load.engine.prefill.PreFillType, Integer> countMap) {
    counts = countMap;
    keys = new ArrayList<>(countMap.keySet());

    for (int count : countMap.values()) {
      total += count;
    }
  }

  /** Returns the total number of picks remaining on this WRR. */
  public int getTotal() {
    return total;
  }

  /** Returns true if this WRR has no more picks. */
  public boolean isEmpty() {
    return total == 0;
  }

  /** Gets the next {@link TaskKey} to use in this WRR instance. */
  public com.bumptech.glide.load.engine.prefill.PreFillType next() {
    // Pick the task at the cursor.
    com.bumptech.glide.load.engine.prefill.PreFillType task = keys.get(cursor);

    // Remove the task if this was its last count.
    Integer count = counts.get(task);
    if (count == 1) {
      counts.remove(task);
      keys.remove(cursor);
      cursor--;
    } else {
      counts.put(task, count - 1);
    }

    total--;
    cursor = keys.isEmpty() ? 0 : (cursor + 1) % keys.size();

    return task;
  }
}
