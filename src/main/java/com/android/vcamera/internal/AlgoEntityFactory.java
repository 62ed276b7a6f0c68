/*
 * Builds the scheduler and algorithm entities for a capture and attaches the worker each one runs
 * on. The constructor reads the LIFO flag once, and the flag decides both the scheduler variant
 * and which global YUV worker is used. Mark-score entities all share one static single-thread
 * worker. YUV workers are created lazily on the shared CameraStateHolder and reused afterwards.
 * Each create method hands the entity and its scheduler, if it has one, the same worker.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/** Creates and configures algorithm entities, choosing LIFO or FIFO schedulers from the LIFO flag. */
public final class AlgoEntityFactory {

    /**
     * Created at class load, so this instance's isLifo reflects Utils.isLIFO as it stood at that
     * moment. Later changes to the flag do not affect it.
     */
    public static volatile AlgoEntityFactory instance = new AlgoEntityFactory();
    public final boolean isLifo;
    /**
     * One worker shared by every mark-score entity and by each scheduler attached to one.
     */
    public static final SingleThreadExecutor markScoreWorker =
            new SingleThreadExecutor("VIVO_MARK_SCORE_WORKER");

    public AlgoEntityFactory() {
        isLifo = Utils.isLIFO;
    }

    /**
     * When scheduleType is 1, the result is LifoSchedulerState or plain SchedulerState. Otherwise,
     * pro selects TracedTask (LIFO) or RawFifoSchedulerDecorator (FIFO), and non-pro selects
     * SizeLimitedWriter or YuvFIFOAlgoSchedulerDecorator. For example, isLifo true, scheduleType 2
     * and pro false give SizeLimitedWriter.
     */
    public final SchedulerState createEntity(AlgoContext camera2Param, boolean pro) {
        SchedulerState scheduler;
        if (isLifo) {
            if (camera2Param.scheduleType == 1) {
                scheduler = new LifoSchedulerState(camera2Param);
            } else if (pro) {
                scheduler = new TracedTask(camera2Param);
            } else {
                scheduler = new SizeLimitedWriter(camera2Param);
            }
        } else if (camera2Param.scheduleType == 1) {
            scheduler = new SchedulerState(camera2Param);
        } else if (pro) {
            scheduler = new RawFifoSchedulerDecorator(camera2Param);
        } else {
            scheduler = new YuvFIFOAlgoSchedulerDecorator(camera2Param);
        }

        return scheduler;
    }

    public final VivoMarkScoreEntity createMarkScoreEntity(AlgoContext camera2Param) {
        VivoMarkScoreEntity value;
        if (camera2Param.isFusion()) {
            value = new FusionRawImageMarkScoreEntity(camera2Param.getFrameCount());
        } else {
            // A non-fusion capture uses VivoMarkScoreEntity2 only when the pending frame type
            // equals 0. A null request or a missing key leaves flag false and gives
            // VivoMarkScoreEntity.
            boolean flag = false;
            CaptureState2 request = camera2Param.cameraRequest;
            if (request != null) {
                Integer frameType = (Integer) request.pending.get(CaptureState2.frameTypeKey);
                flag = Integer.valueOf(0).equals(frameType);
            }
            if (flag) {
                value = new VivoMarkScoreEntity2(camera2Param.getFrameCount());
            } else {
                value = new VivoMarkScoreEntity(camera2Param.getFrameCount());
            }
        }

        VCameraLog.logCaptureWithId("VivoAlgoEntityProvider", camera2Param.sequenceId, "newMarkScoreEntity=" + value);
        // Configured with null as the second argument. The shared mark-score worker is then set on
        // the entity and on its scheduler.
        value.configure(camera2Param, null);
        value.setCaptureId(camera2Param.sequenceId);
        value.worker = markScoreWorker;
        SchedulerState scheduler = value.scheduler;
        if (scheduler != null) {
            scheduler.worker = markScoreWorker;
        }
        return value;
    }

    public final YuvAlgoEntity createYuvEntity(AlgoContext camera2Param) {
        YuvAlgoEntity entity;
        long captureId = camera2Param.sequenceId;
        // Cases 0 through 8 select nine entity types. Any other value returned by
        // IntUtils.decrementChecked throws VCaptureException before anything is set up.
        switch (IntUtils.decrementChecked(camera2Param.algoType)) {
            case 0:
                entity = new YuvAlgoEntity();
                break;
            case 1:
                entity = new VivoUpscaleYuvAlgo();
                break;
            case 2:
                entity = new YuvDocModeAlgo();
                break;
            case 3:
                entity = new PortraitYuvAlgoEntity();
                break;
            case 4:
                entity = new BokehYuvAlgoEntity();
                break;
            case 5:
                entity = new ExtendedYuvAlgoEntity();
                break;
            case 6:
                entity = new ThumbnailYuvEntity();
                break;
            case 7:
                entity = new PreviewThumbnailYuvProcessor();
                break;
            case 8:
                entity = new YuvAlgoResultProcessor();
                break;
            default:
                throw new VCaptureException("yuv algo  type not support!");
        }
        // YUV entities always receive a non-pro scheduler from createEntity.
        entity.setup(camera2Param, createEntity(camera2Param, false));
        entity.setCaptureId(captureId);
        CameraStateHolder stateHolder = CameraStateHolder.instance;
        RunnableSubmitter yuvAlgoWorker;
        // LIFO mode uses tertiaryState and FIFO mode uses stateDriver. Each is created on first
        // use and then reused by every later YUV entity.
        if (isLifo) {
            if (stateHolder.tertiaryState == null) {
                stateHolder.tertiaryState = new AlgoCommandExecutor("VIVO_GLOBAL_LIFO_YUV_ALGO_WORKER");
            }
            yuvAlgoWorker = stateHolder.tertiaryState;
        } else {
            if (stateHolder.stateDriver == null) {
                stateHolder.stateDriver = new NamedThreadPool("VIVO_GLOBAL_YUV_ALGO_WORKER");
            }
            yuvAlgoWorker = stateHolder.stateDriver;
        }

        entity.worker = yuvAlgoWorker;
        SchedulerState scheduler = entity.scheduler;
        if (scheduler != null) {
            scheduler.worker = yuvAlgoWorker;
        }
        VCameraLog.logCaptureWithId("VivoAlgoEntityProvider", captureId, "newYuvEntity=" + entity);
        return entity;
    }
}
