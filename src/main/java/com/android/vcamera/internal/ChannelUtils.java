/*
 * Helpers for walking a singly linked chain of segments whose next link may hold a CLOSED token
 * instead of a segment.
 */
package com.android.vcamera.internal;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class ChannelUtils {
    private static final int SEGMENT_SIZE = 16;

    @NotNull
    private static final Token CLOSED = new Token("CLOSED");

    public static final Token getCLOSED() {
        return CLOSED;
    }

    @NotNull
    public static final <N extends SegmentBase<N>> N findLastNode(@NotNull N node) {
        // Returns the node whose next is CLOSED, or a node with no next that reports itself as
        // tail. A null next on a non-tail node is read again.
        while (true) {
            Object next = SegmentBase.getNext(node);
            if (next == getCLOSED()) {
                return node;
            }

            SegmentBase nextNode = (SegmentBase) next;
            if (nextNode == null) {
                if (node.isTail()) {
                    return node;
                }
            } else {
                node = (N) nextNode;
            }
        }
    }

    private static final <S extends PointerSegment<S>> Object findNodeAtIndex(S segment, long index, Function2<? super Long, ? super S, ? extends S> createNewSegment) {
        S seg = segment;

        // Advances until it reaches a live segment whose id is at least index. Where the chain
        // ends, a segment with id+1 is created and linked by compare-and-set, and the read is
        // retried if another thread linked first. Reaching CLOSED returns the wrapped token
        // instead.
        while (seg.getId() < index || seg.isRemoved()) {
            Object next = SegmentBase.getNext(seg);
            if (next == getCLOSED()) {
                return ResultBox.wrap(getCLOSED());
            }

            PointerSegment nextSegment = (PointerSegment) next;
            if (nextSegment == null) {
                nextSegment = createNewSegment.invoke(seg.getId() + 1L, seg);
                if (!seg.casNext(nextSegment)) {
                    continue;
                }
                // After a successor has been linked, a segment already flagged removed has its
                // removal retried.
                if (seg.isRemoved()) {
                    seg.tryRemove();
                }
            }

            seg = (S) nextSegment;
        }

        return ResultBox.wrap(seg);
    }

    private static void noop() {
    }
}
