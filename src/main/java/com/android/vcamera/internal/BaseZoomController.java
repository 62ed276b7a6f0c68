package com.android.vcamera.internal;

/**
 * The mode's zoom: the zoom ratio and the crop region the preview requests are built with, and
 * the preview resubmit that follows a change. Zoom changes run on the mode's executor.
 */
public class BaseZoomController implements CameraSession {
    public final CameraCharacteristicsInfo characteristicsInfo;
    public final CameraCommandExecutor commandQueue;
    /**
     * Crop region of the current zoom; read by the request templates.
     */
    public final ProcessorHolder zoomTarget;
    public float zoomValue = 1.0f;
    /**
     * Set by configureOutput; resubmits the preview after a zoom change.
     */
    public PreviewFrameTask zoomCallback;
    public final ValueProvider3 zoomRatioSource = new FieldValueSupplier(this);
    /**
     * Crop regions of the mode's sessions that follow this zoom; set through setCallback.
     */
    public ProcessorFactory processorFactory;

    public BaseZoomController(CameraCharacteristicsInfo characteristicsInfo, CameraCommandExecutor executor) {
        this.characteristicsInfo = characteristicsInfo;
        this.commandQueue = executor;
        this.zoomTarget = new ProcessorHolder(characteristicsInfo);
    }

    @Override
    public ValueProvider3 getRequestBuilder() {
        return zoomRatioSource;
    }

    @Override
    public ProcessorHolder getSurfaceConfig() {
        return zoomTarget;
    }

    @Override
    public void setCallback(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    /**
     * Zoom does not follow capture results.
     */
    @Override
    public void setListener(CaptureCallback2 captureCallback2) {
    }

    @Override
    public void setZoom(final float zoomRatio, final boolean runCallback) {
        commandQueue.submit(new ZoomRunnable(() -> {
            zoomValue = zoomRatio;
            VCameraLog.logDebug("ZoomController", "setZoom ZoomController value:" + zoomValue);
            zoomTarget.updateZoom(zoomValue);
            ProcessorFactory factory = processorFactory;
            if (factory != null) {
                factory.setZoom(zoomValue);
            }
            if (runCallback) {
                PreviewFrameTask callback = zoomCallback;
                if (callback != null) {
                    callback.run();
                }
            }
        }));
    }

    @Override
    public void configureOutput(CameraSessionHost session, RequestTemplate request) {
        zoomCallback = new PreviewFrameTask(session, request);
    }
}
