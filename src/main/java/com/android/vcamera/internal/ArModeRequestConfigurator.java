package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Request configuration for AR mode.
 */
public final class ArModeRequestConfigurator extends BaseCameraSession {

    /**
     * Constructs an AR request configurator.
     * 
     * @param session Parent controller instance
     * @param info Current mode information
     * @param requestTag Unique request tag
     * @param handler Handler for async tasks
     */
    public ArModeRequestConfigurator(CameraSession2 session, VModeInfo info, RequestTag requestTag,
            Handler handler) {
        super(session, info, requestTag, handler);
    }


    /**
     * Customizes base request with AR-specific parameters.
     * @param request Capture request template
     */
    @Override
    public void customizeBaseRequest(RequestTemplate request) {
        VCameraLog.logDebug("ARMode", "configureBaseRequestTemplate getPreviewSurfaces: " + configure.getPreviewSurfaces().size());
        request.setParameter(CameraRequestKeys.currentModeEx,
                Suppliers.ofConstant((long) 0x200));
        // Preview surfaces, the capture callback and the reader surface are attached here only
        // when not on a BG service version. attachPreviewOutputs handles the other case, so they
        // are added once.
        if (!Utils.isBGServiceVersion()) {
            List<Surface> previewSurfaces = configure.getPreviewSurfaces();
            if (previewSurfaces != null) {
                request.surfaces.addAll(previewSurfaces);
            }
            BaseCaptureCallback2 callback = new BaseCaptureCallback2(this);
            request.listeners.add(callback);
            // The reader surface is added only without vsync render support, matching the output
            // list in configureSurfaces.
            if (!configure.isSupportVsyncRender()) {
                request.addSurface(readerSurface);
            }
        }
    }

    /**
     * Attaches preview outputs for AR mode.
     * 
     * @param request Capture request to modify
     */
    @Override
    public void attachPreviewOutputs(RequestTemplate request) {
        super.attachCallback(request);
        if (Utils.isBGServiceVersion()) {
            List<Surface> previewSurfaces = configure.getPreviewSurfaces();
            if (previewSurfaces != null) {
                request.surfaces.addAll(previewSurfaces);
            }
            BaseCaptureCallback2 callback = new BaseCaptureCallback2(this);
            request.listeners.add(callback);
            if (!configure.isSupportVsyncRender()) {
                request.addSurface(readerSurface);
            }
        }
    }

    /**
     * Wraps repeating request with ZSL capture intent and extras.
     * 
     * @param request Base capture request
     * @return Final repeating request
     */
    @Override
    public RequestTemplate wrapForRepeating(RequestTemplate request) {
        // The capture intent wrapper is built first, and the ZSL wrapper goes outermost.
        RequestTemplate cameraCapture = new CaptureIntentRequestBuilder3(request);
        return new ZslEnableRequestTemplate(cameraCapture);
    }

    /**
     * Wraps preview request with capture intent.
     * 
     * @param request Base preview request
     * @return Final preview request with intent
     */
    @Override
    public RequestTemplate wrapForPreview(RequestTemplate request) {
        return new CaptureIntentRequestBuilder2(request);
    }
    /**
     * Configures output surfaces for AR mode capture
     * @param surfaces List of output surfaces
     * @param previewSize Size for preview
     * @param stateCallback Callback passed on with the configured outputs
     */
    @Override
    public void configureSurfaces(ArrayList surfaces, Size previewSize, VCameraModeListener stateCallback) {
        // Runs before the output list is built, which reads readerSurface.
        setupImageReader(surfaces);
        ArrayList li = new ArrayList();
        // Requires a non-empty list, or get(0) throws. Outputs go in this order: the first
        // surface, the reader surface if there is no vsync, then the second surface if present.
        li.add((Surface) surfaces.get(0));
        if (!configure.isSupportVsyncRender()) {
            li.add(readerSurface);
        }
        if (surfaces.size() > 1) {
            li.add((Surface) surfaces.get(1));
        }
        int streamCount = li.size();
        boolean sVsync = configure.isSupportVsyncRender();
        // Stream usage values: the stream count first, then one entry per output.
        Integer[] usageArray = new Integer[streamCount + 1];
        // Slot 0 holds the count. For example, no vsync and two input surfaces give three outputs
        // and the array [3, 1, 2, 5].
        usageArray[0] = streamCount;
        usageArray[1] = 1;
        usageArray[streamCount] = 5;
        if (!sVsync) {
            usageArray[streamCount - 1] = 2;
        }
        usageArray[streamCount] = 5;
        VCameraLog.logDebug("ARMode", "setStreamUsage: " + Arrays.toString(usageArray));
        // Set as a session parameter before createCaptureSession is called below.
        configure.setSessionParameter(CameraRequestKeys.streamsUsage, usageArray);
        deviceManager.createCaptureSession(li, stateCallback, buildSessionParameters());
    }
}
