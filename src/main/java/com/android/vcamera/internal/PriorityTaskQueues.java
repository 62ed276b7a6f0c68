/*
 * Fills the inherited queues: a PriorityBlockingQueue ordered by ItemOrderComparator with initial
 * capacity 11, plus an unbounded LinkedBlockingDeque as the fallback.
 */
package com.android.vcamera.internal;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;

public final class PriorityTaskQueues extends PriorityCommandQueue {
  public PriorityTaskQueues() {
    priorityQueue = new PriorityBlockingQueue<>(11, new ItemOrderComparator());
    fallbackQueue = new LinkedBlockingDeque<>();
  }
}
