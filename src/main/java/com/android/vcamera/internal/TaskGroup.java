/*
 * Groups a list of frames with a base task and, on release, frees each listed frame before the
 * base task's own resources.
 */
package com.android.vcamera.internal;

import android.os.SharedMemory;

import java.util.ArrayList;
import java.util.List;

public final class TaskGroup extends TaskBase {
    public final List tasks;

    public TaskGroup(YuvAlgoEntity processingAlgoEntity, ArrayList tasks, AlgoFrame processingRequest, SharedMemory[] sharedMemoryArr) {
        super(processingAlgoEntity, processingRequest, sharedMemoryArr);
        this.tasks = tasks;
    }

    @Override
    public final void release() {
        // Every element must be an AlgoFrame; anything else makes the cast throw
        // ClassCastException before the base release runs.
        for (Object obj : this.tasks) {
            ((AlgoFrame) obj).release();
        }
        super.release();
    }
}
