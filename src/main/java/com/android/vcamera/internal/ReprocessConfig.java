package com.android.vcamera.internal;

import java.util.Map;

/**
 * What a reprocess node needs to reprocess one capture: the capture's ids and counts, the session
 * to reprocess on, and the mode, which picks the reprocess entity.
 */
public final class ReprocessConfig {
    public long sequenceId;
    /**
     * The entity's scenario: 5 plain reprocess, 6 light-stream, 7 Star One; 4 is fast video.
     */
    public int mode;
    /**
     * 1 picks the entity by mode, 2 the dual-stream entity.
     */
    public int type = 1;
    public int requestCount;
    public int count;
    public int algoFrameCount;
    public int maxCaptureFrames;
    public boolean hasRaw;
    public long delayMs;
    public ObjectValueHolder pipelineSession;
    public CaptureSessionHolder sessionHolder;
    public Object nodeIds;
    public Map streamConfigMap;

    public void setStreamConfigMap(Map streamConfigMap) {
        this.streamConfigMap = streamConfigMap;
    }
}
