/*
 * Orders the public tasks list in two passes. A comparator sort runs by sessionId, segmentId,
 * seqNum, algoType and uid. An in-place pass then pulls later entries forward ahead of a disabled
 * entry.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class PriorityTaskQueue {
    public final ArrayList<FrameRequestInfo> tasks;

    public PriorityTaskQueue() {
        this.tasks = new ArrayList();
    }

    /**
     * Lower priority sorts first, then lower order. On equal order, the higher groupId comes
     * first; within a group, lower subPriority comes first, then lower sequence.
     */
    public final void sortTasks() {
        this.tasks.sort((first, second) -> {
            long priority = first.sessionId;
            long priority2 = second.sessionId;
            if (priority != priority2) {
                return priority > priority2 ? 1 : -1;
            }
            long group = first.seqNum;
            long group2 = second.seqNum;
            long order = first.segmentId;
            long order2 = second.segmentId;
            if (order != order2) {
                return order > order2 ? 1 : -1;
            }
            if (group == group2) {
                int subPriority = first.algoType;
                int subPriority2 = second.algoType;
                if (subPriority != subPriority2) {
                    return subPriority > subPriority2 ? 1 : -1;
                }
                return first.uid > second.uid ? 1 : -1;
            } else if (group < group2) {
                return 1;
            } else {
                return -1;
            }
        });
        // Move a later entry into the current slot when it takes precedence over the entry there.
        for (int i = 0; i < this.tasks.size(); i++) {
            // current is read again on every inner step because a move changes what sits in slot
            // i.
            for (int i2 = i + 1; i2 < this.tasks.size(); i2++) {
                FrameRequestInfo current = this.tasks.get(i);
                FrameRequestInfo candidate = this.tasks.get(i2);
                // A disabled entry at i yields to a later entry that is enabled, or to one with a
                // different seqNum whose requestId is more than current.storageMaxCount below the
                // current one. Example: requestIds 20 and 5 with storageMaxCount 10 give 15 > 10,
                // so the later entry moves up.
                if (!current.enabled && (candidate.enabled || (current.seqNum != candidate.seqNum && current.requestId - candidate.requestId > current.storageMaxCount))) {
                    FrameRequestInfo moved = this.tasks.get(i2);
                    // Entries i to i2 - 1 shift right by one and the moved entry fills slot i, so
                    // the others keep their order. Example: with equal seqNum, [A disabled, B
                    // disabled, C enabled] becomes [C, A, B].
                    for (int i3 = i2; i3 > i; i3--) {
                        this.tasks.set(i3, this.tasks.get(i3 - 1));
                    }
                    this.tasks.set(i, moved);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return this.tasks.toString();
    }
}
