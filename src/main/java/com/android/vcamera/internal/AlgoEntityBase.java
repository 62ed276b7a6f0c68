package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * Base of the algorithm entities. An entity takes the frames of one capture (tag is its capture
 * id), runs them through the algorithm engine on its scheduler and hands the result to its sink.
 * State 2 marks a running entity, 4 a completed and 5 an aborted one; both last are final.
 */
public abstract class AlgoEntityBase {
    public final Object lock = new Object();
    public final int maxCount;
    public int state;
    public int frameIndex;
    public long tag;
    public long prepareTimestamp;
    public AlgoContext context;
    public SchedulerState scheduler;
    public RunnableSubmitter worker;
    public Executor2 executor;
    public CaptureSink sink;
    public final ArrayList<AlgoFrame> requests = new ArrayList<>();
    public FrameCallback algoService;
    public final ImageBufferAllocator imageAllocator = new ImageBufferAllocator();

    public AlgoEntityBase(int maxCount) {
        this.maxCount = maxCount;
    }

    public void configure(AlgoContext algoContext, SchedulerState base) {
        this.context = algoContext;
        this.scheduler = base;
        this.algoService = Engine.getInstance().obtainService();
    }

    public void setCaptureId(long captureId) {
        this.tag = captureId;
    }

    /**
     * When the entity's capture began to prepare.
     */
    public void setPrepareTimestamp(long prepareTimestamp) {
        this.prepareTimestamp = prepareTimestamp;
    }

    public void abort() {
        synchronized (lock) {
            if (state != 4 && state != 5) {
                state = 5;
            }
        }
    }

    public void destroy() {
        if (scheduler != null) {
            scheduler.finish(false);
        }
    }
}
