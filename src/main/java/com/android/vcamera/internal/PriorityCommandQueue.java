/*
 * Two-lane command queue. SortableItem commands go to priorityQueue and everything else goes to
 * fallbackQueue. takeCommand drains the priority lane before touching the fallback lane. Both
 * methods are synchronized on the instance, so the lane check and the poll happen as one step.
 * Each lane is a FIFO LinkedBlockingDeque, so order within a lane is insertion order.
 */
package com.android.vcamera.internal;

import java.util.AbstractQueue;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class PriorityCommandQueue {
    public AbstractQueue priorityQueue; // SortableItem
    public Queue fallbackQueue; // Object

    public PriorityCommandQueue() {
        this.priorityQueue = new LinkedBlockingDeque();
        this.fallbackQueue = new LinkedBlockingDeque();
    }

    public final synchronized Object takeCommand() {
        Object command;
        DebugLogger.log("SchedulerModule_PriorityCommandQueue", "getCommand E");
        // poll does not block. When both lanes are empty, takeCommand returns null.
        if (!this.priorityQueue.isEmpty()) {
            command = priorityQueue.poll();
        } else {
            command = fallbackQueue.poll();
        }
        DebugLogger.log("SchedulerModule_PriorityCommandQueue", "getCommand X: " + command);
        return command;
    }

    public final synchronized void addCommand(Object command) {
        DebugLogger.log("SchedulerModule_PriorityCommandQueue", "addCommand E: " + command);
        // The type test alone picks the lane; non-sortable commands wait until the priority lane
        // is empty.
        if (command instanceof SortableItem) {
            this.priorityQueue.add((SortableItem) command);
            DebugLogger.log("SchedulerModule_PriorityCommandQueue", "addCommand X: " + command);
        } else {
            this.fallbackQueue.add(command);
        }
    }
}
