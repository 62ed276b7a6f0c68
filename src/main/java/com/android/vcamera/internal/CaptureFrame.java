package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

/**
 * Receives the preview image picked for one capture result and hands it, with that result, to
 * the owner's node as a CameraFrame. A null image (reader closed or wait over) delivers nothing.
 */
public class CaptureFrame implements ImageListener {
    public final BaseCaptureCallback owner;
    public final CaptureResult result;
    public final String cameraId;

    public CaptureFrame(BaseCaptureCallback owner, CaptureResult result, String cameraId) {
        this.owner = owner;
        this.result = result;
        this.cameraId = cameraId;
    }

    @Override
    public void onImageAvailable(Image image) {
        if (image == null) {
            VCameraLog.logThumbnailCapture("SelectPreviewFrameAsThumbnailEntity", owner.nodeId, "image is null");
            return;
        }
        FrameBundle frameBundle = new FrameBundle();
        frameBundle.image = new ImageWrapper(image, false);
        frameBundle.captureResult = result;
        frameBundle.cameraId = cameraId;
        frameBundle.characteristics = cameraId == null ? null : CameraCharacteristicsLookup.getCharacteristics(cameraId);
        frameBundle.isEmpty = false;
        CameraFrame frame = new CameraFrame(null);
        frame.captureData = frameBundle;
        frame.cameraId = cameraId;
        frame.cameraCharacteristics = frameBundle.characteristics;
        frame.totalCaptureResult = result instanceof TotalCaptureResult ? (TotalCaptureResult) result : null;
        frame.frameTimestamp = owner.nodeId;
        frame.sink = owner.node;
        owner.node.deliverResult(frame);
    }
}
