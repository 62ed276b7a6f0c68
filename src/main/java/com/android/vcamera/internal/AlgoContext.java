package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;

import java.util.List;

/**
 * The algorithm side of one capture: its id, its requests and the values the algorithm entities,
 * schedulers and nodes read from them. The snap controllers fill it before the algo node is built.
 */
public class AlgoContext {
    /**
     * The capture id; schedulers and entities log and key their permits by it.
     */
    public long sequenceId;
    public long timestamp;
    public long prepareTimestamp;
    public int bufferMaxCount;
    /**
     * Which entity, scheduler and raw executor the capture gets (see AlgoEntityFactory, RawAlgoNode
     * and AlgoContext2.configure).
     */
    public int algoType;
    public int scheduleType;
    public int executorType;
    public Integer nightProcessMode;
    public Integer requestId;
    public VivoCaptureRequest vivoRequest;
    public DefaultConfig config;
    public CaptureState2 cameraRequest;
    public List<CaptureRequestData> captureRequests;
    /**
     * Timestamp of the basic frame the fusion picked, when the capture asks for it.
     */
    public ValueHolder basicTimestamp;
    public String cameraId;
    public String logicCamType;
    public CameraCharacteristics sensorParams;
    public RequestTemplate previewParams;
    public RequestTemplate streamParams;
    /**
     * Shared with the reprocess config, so both read one request count.
     */
    public ObjectValueHolder requestCountHolder;
    /**
     * Holds the algo frame count the YUV algo node expects; null means 0.
     */
    public ObjectValueHolder processorConfig;
    public boolean reprocessEnabled;

    public void setRequests(List requests) {
        this.captureRequests = requests;
    }

    /**
     * The first request of the capture, or null before any are set.
     */
    public CaptureRequestData getCaptureRequest() {
        if (captureRequests == null || captureRequests.isEmpty()) {
            return null;
        }
        return captureRequests.get(0);
    }

    public int getFrameCount() {
        return captureRequests == null ? 0 : captureRequests.size();
    }

    /**
     * A zipped raw capture is processed as one batch of all its frames.
     */
    public int getBatchConfig() {
        return getFrameCount();
    }

    /**
     * True once the capture has its requests.
     */
    public boolean isValid() {
        return getFrameCount() > 0;
    }

    public boolean isFusion() {
        Boolean fusion = vivoRequest == null ? null : (Boolean) vivoRequest.getVivoValue(VivoCaptureRequest.captureFusion);
        return fusion != null && fusion;
    }
}
