/*
 * Sets up a video-mode capture session that adds a JPEG ImageReader sized to the preview.
 * buildProcessorChain reads value holders once from the metering, reprocess, video and photo
 * parameter objects. It then adds request-template factories to a chain bound to the device
 * manager; each factory takes a template and builds a node around it with some of those holders.
 * configureSurfaces replaces any earlier reader, appends its surface, records the stream usage and
 * asks the device manager to create the session.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;

public final class PreviewImageReaderSession
        extends AbstractVideoMode {

    public PreviewImageReaderSession(
            CameraSession2 session,
            VModeInfo vModeInfo,
            RequestTag loopType, Handler handler) {
        super(session, vModeInfo, loopType, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        // The holders are read once here and captured by the lambdas below, so later reassignment
        // of these controller fields does not reach an existing chain.
        ValueProvider3 flashMode = meteringController.valueProvider;
        ObjectValueHolder aspectRatioMode = reprocessController.afCallbackProperty;
        ObjectValueHolder requestValue = videoParams.requestValue;
        ObjectValueHolder requestFlag = videoParams.requestFlag;
        ProcessorHolder captureRequestConfig = photoParams.getSurfaceConfig();
        ValueProvider3 isAFActiveValueProvider = photoParams.getRequestBuilder();
        ProcessorChain chain = new ProcessorChain(
                deviceManager);
        chain.add(ImageNode::new);
        chain.add(
                (template) -> new FlashModeRequestTemplate(template,
                        flashMode, facingProvider)
        );
        chain.add(
                (template) -> new PreviewTemplate(
                        isAFActiveValueProvider, captureRequestConfig, template
                )
        );
        chain.add(
                (template) -> new AFScanRequestTemplate(
                        aspectRatioMode,
                        captureRequestConfig, template
                )
        );
        chain.add(
                (template) -> new ReprocessNodeImpl(
                        template,
                        requestValue,
                        captureRequestConfig,
                        requestFlag
                )
        );
        return chain;
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        // Returns a new RequestTemplate built from the given one rather than the given object
        // itself.
        return new RequestTemplate(template);
    }

    @Override
    public final void configureSurfaces(
            ArrayList surfaces,
            Size vSize,
            VCameraModeListener listener
    ) {
        if (imageReader != null) {
            // Closing the previous reader frees its images before a new one takes its place when
            // surfaces are configured again.
            imageReader.close();
        }
        Size previewSize = configure.getPreviewSize();
        // With maxImages set to 2, at most two JPEG images from this reader can be held at once.
        imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.JPEG, 2);
        surfaces.add(imageReader.getSurface());
        // The index is the list size after the reader's surface has been appended, for example 3
        // when two surfaces were passed in.
        int index = surfaces.size();
        setSessionStreamUsage(index, 0);
        deviceManager.createCaptureSessionWithMode(
                getEisFlags(),
                listener,
                buildSessionParameters(),
                surfaces
        );
    }

    /**
     * Null until configureSurfaces first runs.
     */
    public ImageReader imageReader;
}
