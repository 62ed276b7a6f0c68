/*
 * Orders a list of TaskDecorator entries in two passes. The first is a comparator sort on session,
 * segment, priority and index. The second pulls certain later entries ahead, based on currentTime,
 * raw-algorithm flags and the distance between request ids. The caller sets currentTime before
 * calling sortItems.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Comparator;

public final class FrameQueue {
    /**
     * Raw list: every element is cast to TaskDecorator, so any other element type causes a
     * ClassCastException during sorting.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Compared for equality with each item's priority; an item whose priority equals it counts as
     * due now.
     */
    public long currentTime;

    public final void sortItems() {
        // Lower sessionId comes first. Within a session, differing segmentIds order by segment.
        // Equal priorities order by index. Otherwise higher priority comes first. The comparator
        // returns 0 only for equal indexes with equal session, segment and priority.
        this.items.sort((Comparator<TaskDecorator>) (first, second) -> {
            long firstSession = first.sessionId;
            long secondSession = second.sessionId;
            if (firstSession != secondSession) {
                if (firstSession > secondSession) {
                    return 1;
                }
                return -1;
            }
            long firstPriority = first.priority;
            long secondPriority = second.priority;
            long firstSegment = first.segmentId;
            long secondSegment = second.segmentId;
            if (firstSegment != secondSegment) {
                if (firstSegment > secondSegment) {
                    return 1;
                }
                return -1;
            }
            if (firstPriority == secondPriority) {
                if (first.index > second.index) {
                    return 1;
                }
                return first.index < second.index ? -1 : 0;
            }
            if (firstPriority < secondPriority) {
                return 1;
            }
            return -1;
        });

        // move items that must come earlier in front of the item at position i
        for (int i = 0; i < this.items.size(); ++i) {
            for (int j = i + 1; j < this.items.size(); ++j) {
                // Re-read on each inner step because a move replaces the item at position i.
                TaskDecorator current = (TaskDecorator) this.items.get(i);
                TaskDecorator candidate = (TaskDecorator) this.items.get(j);
                boolean currentIsNow = (current.priority == this.currentTime);
                boolean candidateIsNow = (candidate.priority == this.currentTime);
                // When both items are due now, the candidate moves ahead only if its index is
                // smaller. A due-now candidate behind a current that is not due always moves
                // ahead.
                if (currentIsNow && candidateIsNow) {
                    if (current.index <= candidate.index) {
                        continue;
                    }
                } else if (!candidateIsNow) {
                    // A candidate that is not due never passes a current that is due now.
                    if (currentIsNow) continue;
                    boolean bothRaw = current.fromRawAlgo && candidate.fromRawAlgo;
                    // When both items are raw, the smaller index goes first. Otherwise a raw
                    // candidate always passes a non-raw current, and a non-raw candidate never
                    // passes a raw one. Between two non-raw items, the candidate moves only if
                    // priorities differ and current.requestId minus candidate.requestId exceeds
                    // storage3ABufferMaxCount. For example, requestIds 20 and 12 with a max of 5
                    // give 8 > 5, so it moves.
                    if (bothRaw
                            ? current.index <= candidate.index
                            : !candidate.fromRawAlgo && (current.fromRawAlgo
                                    || current.priority == candidate.priority
                                    || current.requestId - candidate.requestId <= current.storage3ABufferMaxCount)) {
                        continue;
                    }
                }

                // Shifting positions i through j-1 one slot right and putting the candidate at i
                // keeps the others in relative order. The next j is then compared against the new
                // item at i.
                Object moved = this.items.get(j);

                ArrayList list = this.items;

                for (int k = j; k > i; k--) {
                    list.set(k, list.get(k - 1));
                }

                this.items.set(i, moved);
            }
        }
    }

    @Override
    public final String toString() {
        return this.items.toString();
    }
}
