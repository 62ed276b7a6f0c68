/*
 * Pipeline node that feeds raw AlgoFrames into an algorithm entity and hands the entity's result
 * on downstream. The constructor picks the entity class from the configured algorithm type,
 * configures it, and binds it to a shared worker executor. Each incoming frame is then submitted
 * to the entity and counted, unless the node is cancelled. When a result comes back through
 * deliverResult, completeResult checks the count and schedules dispatchResult on the node's
 * scheduler. A lock links setState to release, which blocks until the state allows teardown before
 * the entity is destroyed.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public class RawAlgoNode extends CaptureSink {
    public final AlgoContext2 algorithm;
    public final AlgoContext config;
    public final Object lock;
    /**
     * Number of frames submitted to the algorithm; completeResult compares it with
     * config.getFrameCount() and only logs a mismatch.
     */
    public int processCount;
    public final String tag;

    public RawAlgoNode(String tag, AlgoEntityFactory factory, AlgoContext config) {
        super(0, tag);
        this.processCount = 0;
        this.lock = new Object();
        this.tag = tag;
        this.filter = new RawEnhanceFilter();
        this.config = config;
        // Throws NullPointerException here when factory is null, before any entity is built.
        factory.getClass();
        int algoType = config.algoType;
        int frameCount = config.getFrameCount();
        long startTimestamp = config.prepareTimestamp;
        int typeIndex = IntUtils.decrementChecked(algoType);
        AlgoContext2 entity;
        // Index 0 gets the repeating entity and 2 to 7 map to the classes below; any other index,
        // including 1, throws VCaptureException.
        if (typeIndex != 0) {
            switch (typeIndex) {
                case 2:
                    entity = new LandscapeMoonRawEntity(frameCount);
                    break;
                case 3:
                    entity = new FusionRawAlgoEntity(frameCount);
                    break;
                case 4:
                    entity = new ExtendedRawAlgoEntity(frameCount);
                    break;
                case 5:
                case 6:
                case 7:
                    entity = new AlgoContext2(frameCount);
                    break;
                default:
                    throw new VCaptureException("raw algo  type not support!");
            }
        } else {
            entity = new RepeatingRawAlgoEntity();
        }
        // The entity is configured with the config and with what factory.createEntity(config,
        // true) returns, before it is given a worker.
        entity.configure(config, factory.createEntity(config, true));

        //记录beginPrepare时间戳
        entity.setPrepareTimestamp(startTimestamp);

        RunnableSubmitter scheduler;
        CameraStateHolder controller = CameraStateHolder.instance;
        // Workers are shared across nodes: the first node of each kind lazily creates a named
        // executor on the CameraStateHolder singleton and later nodes reuse it, with LIFO
        // factories getting the secondary one.
        if (factory.isLifo) {
            if (controller.secondaryState == null) {
                controller.secondaryState = new AlgoCommandExecutor("VIVO_GLOBAL_LIFO_RAW_ALGO_WORKER");
            }
            scheduler = controller.secondaryState;
        } else {
            if (controller.primaryState == null) {
                controller.primaryState = new SingleThreadExecutor("VIVO_GLOBAL_RAW_ALGO_WORKER");
            }
            scheduler = controller.primaryState;
        }
        // The entity and its optional scheduler get the same worker, so their tasks run on one
        // executor.
        entity.worker = scheduler;
        SchedulerState processor = entity.scheduler;
        if (processor != null) {
            processor.worker = scheduler;
        }
        VCameraLog.logCaptureWithId("VivoAlgoEntityProvider", startTimestamp, "newRawEntity=" + entity);
        this.algorithm = entity;
        this.algorithm.sink = this;
        this.converter = new RawResultHelper(config);
    }

    /**
     * Runs after setResult has passed the result to the base class; a frame-count mismatch is
     * logged but does not stop completion, and the event plus onExecute schedule dispatchResult.
     */
    public void completeResult() {
        int frameCount = this.config.getFrameCount();
        if (this.processCount != frameCount) {
            VCameraLog.logError(this.tag, "setAResult frame not match, complete status error!");
        }
        EventGenerator.generateEvent(this, RawAlgoCompleteEvent.class);
        onExecute();
        VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "setAResult X");
    }


    @Override
    public final Object transform(Object request) {
        AlgoFrame frame = (AlgoFrame) request;
        if (this.isCancelled()) {
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode isCancelled");
            frame.finish(false);
        } else {
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode process E");
            this.algorithm.submitRequest(frame);
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode process X");
            this.processCount++;
        }
        return null;
    }

    @Override
    public void abort() {
        VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode abort processCount: " + this.processCount);
        super.abort();
        // After the base abort, algorithm.abort() runs on the node scheduler's executor when one
        // is set, otherwise on the calling thread.
        NamedScheduler scheduler = this.scheduler;
        if (scheduler != null) {
            Runnable runnable = () -> algorithm.abort();
            scheduler.createExecutor().submit(runnable);
            return;
        }
        this.algorithm.abort();
    }

    @Override
    public final void setState(int status) {
        super.setState(status);
        // Wakes release(), which waits on this lock, so it re-checks the new state.
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        if (status == 3) {
            CaptureTrace.beginSection("raw node");
        } else if (status == 7) {
            CaptureTrace.endSection("raw node");
        }
    }

    @Override
    public final void onError() {
        this.algorithm.abort();
    }

    @Override
    public void onExecute() {
        NamedScheduler scheduler = this.scheduler;
        Runnable runnable = () -> runStage(null);
        scheduler.createExecutor().submit(runnable);
    }

    @Override
    public final void release() {
        VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode release");
        synchronized (this.lock) {
            // Loops until the decremented state reaches 4 or more; in LIFO mode it never waits but
            // fires LifoReleaseEvent and reschedules dispatch on each pass.
            while (IntUtils.decrementChecked(this.state) < 4) {
                try {
                    VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "release wait STATUS_CAN_DESTROYED");
                    if (Utils.isLIFO) {
                        EventGenerator.generateEvent(this, LifoReleaseEvent.class);
                        onExecute();
                        continue;
                    }
                    this.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Destruction of the entity is submitted to the scheduler's executor only once the wait
        // above has ended, before the base release runs.
        NamedScheduler scheduler = this.scheduler;
        Runnable runnable = () -> algorithm.destroy();
        scheduler.createExecutor().submit(runnable);
        super.release();
    }

    @Override
    public void deliverResult(NodeConfig nodeConfig) {
        // Any NodeConfig that is not a CaptureResultSnapshot throws ClassCastException; setResult
        // calls super.deliverResult, so this override is not re-entered.
        setResult((CaptureResultSnapshot) nodeConfig);
    }

    @Override
    public final void onInput(Object request) {
        AlgoFrame frame = (AlgoFrame) request;
        // Same path as transform: a cancelled node finishes the frame with false and does not
        // count it.
        if (this.isCancelled()) {
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode isCancelled");
            frame.finish(false);
        } else {
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode process E");
            algorithm.submitRequest(frame);
            VCameraLog.logCaptureWithId(this.tag, this.sequenceId, "RawAlgoANode process X");
            processCount++;
        }
    }

    public void setResult(CaptureResultSnapshot result) {
        super.deliverResult(result);
        completeResult();
    }

    public final void runStage(AbstractPlaceholderOne event) {
        dispatchResult();
    }
}
