package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

/**
 * Mutable holder for one capture's camera, session, request and size state.
 */
public final class CaptureState {
    public String cameraId;
    public String configKey;
    public long timestamp;
    public String physicalCameraId;
    public RawDataCallback settings;
    public CaptureHandler captureHandler;
    public CameraSessionHost sessionHost;
    public RequestTemplate previewTemplate;
    public RequestTemplate captureTemplate;
    public CaptureConfig captureConfig;
    public CaptureState2 subState;
    public VivoCaptureRequest vivoRequest;
    public CaptureSession captureSession;
    public DefaultConfig defaultConfig;
    public CameraCharacteristics characteristics;
    public Size captureSize;
    /**
     * -1 means the start and end timestamps are not set yet.
     */
    public long startTimestamp = -1;
    public long endTimestamp = -1;
    /**
     * Defaults to two streams.
     */
    public int streamCount = 2;
    /**
     * The snap pipeline kind SnapPipelineBuilder chooses by: 2 for a batch VIF session, 4 for VIF
     * type 2, 8 for any other VIF capture, 16 for a VCF capture.
     */
    public int captureFormat;
    public String modeName;
    public long lastFrameId;
    public long requestId;
}
