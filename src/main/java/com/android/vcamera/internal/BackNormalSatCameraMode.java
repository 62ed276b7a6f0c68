/*
 * Back-camera multi-sensor mode that runs a zoom controller alongside the shared mode logic.
 * createPreviewController builds that controller through ZoomControllerFactory and stores it as
 * both zoomController and photoParams; the constructor, session parameters, processor chain,
 * fusion flag and capture listener then all read it. In SAT remosaic mode, camera IDs with
 * remosaic support get RAW reprocess inputs, high-resolution reprocess outputs and a doubled raw
 * size; every other case falls back to the parent.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/**
 * Multi-camera fusion
 */
public final class BackNormalSatCameraMode extends BaseAppVifCameraMode {
    /**
     * Assigned only in createPreviewController; the other methods here dereference it without a
     * null check.
     */
    public BaseSatZoomController zoomController;

    public BackNormalSatCameraMode(CameraSession2 session, VModeInfo artInfo, RequestTag callback, Handler handler) {
        super(session, artInfo, callback, handler);
        VCameraLog.logDebug("BackNormalSatMode", "BackNormalSatMode Construct E");
        // zoomController must already be set when this runs, or these calls throw
        // NullPointerException.
        parameterMap.put(VivoRequestKeys.FIRST_PARAM_GROUP, zoomController.getInitialState());
        parameterMap.put(VivoRequestKeys.SECOND_PARAM_GROUP, zoomController.getOutput());
        VCameraLog.logDebug("BackNormalSatMode", "BackNormalSatMode Construct X");
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        zoomController.applyConfigure(configure);
        return super.buildSessionParameters();
    }

    @Override
    public final void addExtAlgoInputConfigurations(List slaveConfigs, HashMap map) {
        for (ReprocessGroup next : (List<ReprocessGroup>) slaveConfigs) {
            ArrayList algoSizes = next.inputSizes;
            String slaveId = next.physicalId;
            // map must hold a list for every physicalId that gets a RAW input, or list.add throws
            // NullPointerException.
            List list = (List) map.get(slaveId);
            for (int i = 0; i < algoSizes.size(); i++) {
                Size size = (Size) algoSizes.get(i);
                // In SAT remosaic mode, a remosaic-capable ID skips index 0 and gets RAW inputs
                // only for later sizes; every other case takes all sizes whenever isDummyIdAllowed
                // is true. Example: sizes [A, B, C] on such an ID give inputs for B and C only.
                boolean isRemosaicMode;
                if (cameraInfo.isSatRemosaicMode()) {
                    cameraInfo.getClass();
                    if (VModeInfo.isRemosaicSupported(slaveId)) {
                        isRemosaicMode = cameraInfo.isDummyIdAllowed(slaveId) && i != 0;
                    } else {
                        isRemosaicMode = cameraInfo.isDummyIdAllowed(slaveId);
                    }
                } else {
                    isRemosaicMode = cameraInfo.isDummyIdAllowed(slaveId);
                }
                if (isRemosaicMode) {
                    // Only the width is scaled by the coefficient, so the unscaled size is saved
                    // in inputSizeByConfig under this configuration for later lookup.
                    int bufferWidth = (int) (size.getWidth() * Utils.BufferWidthCoefficientForRGBOrP010Reprocess);
                    InputConfiguration configuration = new InputConfiguration(bufferWidth, size.getHeight(), ImageFormat.RAW_SENSOR);
                    list.add(configuration);
                    inputSizeByConfig.put(configuration, size);
                }
            }
        }
    }

    @Override
    public final CameraParameterController createCaptureController() {
        // The capture controller shares this mode's metering value provider, executor and
        // reprocessController.
        return new BackNormalSatMode(this, this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public final RepeatingParameterExecutor createPreviewController() {
        BaseSatZoomController satZoomController = ZoomControllerFactory.create(this.characteristicsHolder, true, this.executor);
        this.zoomController = satZoomController;
        // The same controller also becomes photoParams, so both refer to one instance.
        photoParams = satZoomController;

        return new ResultForwardNode(cameraInfo, executor, satZoomController);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain nodeChain = super.buildProcessorChain();

        // The routing step and the optional zoom step go after everything the parent chain added;
        // the zoom step is left out when the controller has no preview source.
        nodeChain.add((Function<RequestTemplate, RequestTemplate>)
                (template) -> new StreamRoutingRequest(template, reprocessIds, previewIds));

        ValueProvider3 previewSource = this.zoomController.getPreviewSource();
        if (previewSource != null) {
            nodeChain.add((Function<RequestTemplate, RequestTemplate>)
                    (template) -> new ZoomRequestTemplate(previewSource, template));
        }

        return nodeChain;
    }

    @Override
    public final void initControllers(
        CameraSessionHost host,
        RequestTemplate managemnet,
        RequestTemplate camera,
        RequestTemplate zoom) {
        super.initControllers(host, managemnet, camera, zoom);
        BaseSatZoomController controller = this.zoomController;
        // Only an AppSatZoomController carries the fusion flag; other controller types are left as
        // they are.
        if (controller instanceof AppSatZoomController) {
            ((AppSatZoomController) controller).enableFusion =
                    configure.isFusionEnabled();
        }
    }

    @Override
    public final void submitStillCapture(
        CameraSessionHost host, RequestTemplate preview, RequestTemplate frame, RequestTemplate zoom) {
        // The parent runs first. captureController must then be a VifCaptureRequestBuilder, or the
        // cast throws ClassCastException, and the zoom controller becomes its listener.
        super.submitStillCapture(host, preview, frame, zoom);
        ((VifCaptureRequestBuilder) captureController).listener = this.zoomController;
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate request) {
        List<Surface> outputs = this.configure.getPreviewSurfaces();
        if (outputs == null) {
            request.getClass();
        } else {
            request.surfaces.addAll(outputs);
        }
        MetadataCaptureCallback captureCallback = new MetadataCaptureCallback(this);
        request.listeners.add(captureCallback);
        BaseCameraMode.attachCallback(request);
        // The reader surface goes into the preview request only when vsync rendering is not
        // supported.
        if (!this.configure.isSupportVsyncRender()) {
            request.addSurface(this.readerSurface);
        }
    }

    @Override
    public final FlagHolder createOutputConfig(int requestId, String cameraId) {
        FlagHolder config = new FlagHolder();
        if (cameraInfo.isSatRemosaicMode()) {
            cameraInfo.getClass();
            // enabled is set only for remosaic-capable, dummy-allowed IDs once requestId reaches
            // twice yuvThreshold; with yuvThreshold 3, request IDs 6 and up qualify. visible is
            // true in every case.
            if (VModeInfo.isRemosaicSupported(cameraId) && cameraInfo.isDummyIdAllowed(cameraId) && requestId >= yuvThreshold * 2) {
                config.enabled = true;
            }
        }
        config.visible = true;
        return config;
    }

    @Override
    public final List getReprocessOutputSizes(Size defaultSize, String configId, ArrayList supportedSizes) {
        if (cameraInfo.isSatRemosaicMode()) {
            cameraInfo.getClass();
            if (VModeInfo.isRemosaicSupported(configId)) {
                Size outputs[] = AlgoServiceHolder.getCameraSpec(configId).getHighResSizes();
                ArrayList slaveSizes = new ArrayList();
                // supportedSizes needs at least two entries because index 1 is read. The one
                // matched high-resolution size is repeated once per entry, so three supported
                // sizes give three copies.
                Size slaveSize = CameraSizeUtils.getMatchingPictureSize(outputs, (Size) supportedSizes.get(1), defaultSize);
                for (int i = 0; i < supportedSizes.size(); i++) {
                    slaveSizes.add(slaveSize);
                }
                return slaveSizes;
            }
        }
        return super.getReprocessOutputSizes(defaultSize, configId, supportedSizes);
    }

    @Override
    public final List getRawOutputSizes(String cameraId, Size previewSize) {
        if (cameraInfo.isSatRemosaicMode()) {
            cameraInfo.getClass();
            if (VModeInfo.isRemosaicSupported(cameraId)) {
                Size physicalPreSize = AlgoServiceHolder.getCameraSpec(cameraId).getPhysicalPreviewSize();
                // Returns twice the physical preview size followed by the size itself: a 2000x1500
                // preview gives [4000x3000, 2000x1500].
                return Arrays.asList(
                        new Size(physicalPreSize.getWidth() * 2, physicalPreSize.getHeight() * 2),
                        physicalPreSize);
            }
        }
        return super.getRawOutputSizes(cameraId, previewSize);
    }
}
