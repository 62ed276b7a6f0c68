/*
 * Sets up the two queues of PriorityCommandQueue: a priority queue ordered by EntryComparator and
 * an unbounded fallback deque.
 */
package com.android.vcamera.internal;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;

public final class TaskQueueHolder extends PriorityCommandQueue {

    public TaskQueueHolder() {
        // 11 is only the initial capacity; the queue grows beyond it.
        priorityQueue = new PriorityBlockingQueue<>(11,new EntryComparator());
        fallbackQueue = new LinkedBlockingDeque<>();
    }
}
