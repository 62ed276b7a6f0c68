/*
 * Labels frame requests with ids drawn from process-wide static counters. Each construction takes
 * a fresh uid and compares its inputs with the previous construction's: segmentId advances when
 * the lastSegment flag differs from last time, requestId when seqNum differs. The ids therefore
 * depend on construction order across all instances.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicLong;

public final class FrameRequestInfo {
    public static final AtomicLong SEQ_COUNTER = new AtomicLong();
    public static final AtomicLong SEGMENT_COUNTER = new AtomicLong();
    public static final AtomicLong REQUEST_COUNTER = new AtomicLong();
    public static boolean LAST_FLAG = false;
    public final int algoType;
    public final long seqNum;
    public final long uid;
    public final long sessionId;
    public final long segmentId;
    public final long requestId;
    public final int storageMaxCount;
    public boolean enabled;
    public static long LAST_SEQ_NUM = -1;

    public FrameRequestInfo(int algoType, long seqNum, long sessionId, boolean lastSegment, int storageMaxCount) {
        this.algoType = algoType;
        this.seqNum = seqNum;
        uid = SEQ_COUNTER.getAndIncrement();
        this.sessionId = sessionId;
        this.storageMaxCount = storageMaxCount;
        // Flags false, true, false in successive constructions give segmentIds 0, 1, 2; repeating
        // a flag keeps the id.
        if (lastSegment != LAST_FLAG) {
            SEGMENT_COUNTER.incrementAndGet();
        }
        segmentId = SEGMENT_COUNTER.get();
        LAST_FLAG = lastSegment;

        // LAST_SEQ_NUM starts at -1, so the first seqNum gives requestId 1; seqNums 5, 5, 6 give
        // 1, 1, 2.
        if (seqNum != LAST_SEQ_NUM) {
            REQUEST_COUNTER.incrementAndGet();
        }
        requestId = REQUEST_COUNTER.get();
        LAST_SEQ_NUM = seqNum;
    }

    public final String toString() {
        return "[ seqNum: " + seqNum + "; " + "algoType: " + algoType + "; mStorage3ABufferMaxCount: " + storageMaxCount + "; " + "sessionId:" + sessionId + "; " + "segmentId:" + segmentId + "; " + "requestId:" + requestId + " ]";
    }
}
