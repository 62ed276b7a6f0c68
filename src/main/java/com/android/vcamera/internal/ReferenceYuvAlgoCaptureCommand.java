/*
 * Decides per capture whether a YUV algorithm pass is needed and stores the answer as the
 * needYuvAlgo param on the capture result holder. The check runs only for facing type 2 in the
 * Normal or Remosic mode with distortion or face correction requested. It then derives a central
 * window from the capture size and zoom ratio and flags the capture when a detected face reaches
 * that window's edges. In every other case the param is set to false.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.util.Size;

import com.android.vcamera.util.Utils;

public final class ReferenceYuvAlgoCaptureCommand extends EventListener {
    /**
     * Read once at class load; any value other than "yes" keeps the flag false, though faces are
     * still checked and logged.
     */
    public static final boolean DO_YUV_ALGO = SystemProps.get("persist.camera.reference.doYuvAlgo", "yes").equals("yes");

    @Override
    public final void onEvent(ComponentHolder2 holder) {
        CaptureResultHolder captureResultHolder = holder.thirdComponent;
        CaptureResult result = captureResultHolder.getCaptureResult();
        VModeInfo vModeInfo = holder.fifthComponent;
        boolean distortionCorrection;
        // A missing tag counts as false; a present tag must be a Boolean or the cast throws.
        Object distortionTag = holder.componentMap.get(VivoRequestKeys.DISTORTION);
        if (distortionTag != null) {
            distortionCorrection = ((Boolean) distortionTag).booleanValue();
        } else {
            distortionCorrection = false;
        }

        boolean faceCorrection;
        Object faceCorrectionTag = holder.componentMap.get(VivoRequestKeys.FACE_DISTORTION_CORRECTION);
        if (faceCorrectionTag != null) {
            faceCorrection = ((Boolean) faceCorrectionTag).booleanValue();
        } else {
            faceCorrection = false;
        }

        boolean isNeedToDoYuvAlgo = false;
        if (vModeInfo.facingType == 2 && ("Normal".equals(vModeInfo.modeName) || "Remosic".equals(vModeInfo.modeName))
                && (distortionCorrection || faceCorrection)) {
            Face[] faces = (Face[]) Utils.getCaptureResultValue(result, CaptureResult.STATISTICS_FACES);
            // Zoom comes from the matching preview template when one is found, else from the
            // capture result; a null value throws on unboxing.
            PreviewTemplate previewTemplate = (PreviewTemplate) RequestTemplate.findTargetTemplate(holder.component);

            float zoomRatio;
            if (previewTemplate != null) {
                zoomRatio = (Float) previewTemplate.zoomRatio.get();
            } else {
                zoomRatio = (Float) Utils.getCaptureResultValue(result, CaptureResult.CONTROL_ZOOM_RATIO);
            }

            String activeCameraType = (String) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.activeCameraTypes);
            String cameraId = AlgoServiceHolder.getCameraId(vModeInfo.facingType, activeCameraType);
            CameraCharacteristicsInfo cameraSpec = AlgoServiceHolder.getCameraSpec(cameraId);
            Size captureSize;

            // No camera spec or no size entry for its id skips the face check, leaving the flag
            // false.
            if (cameraSpec != null) {
                captureSize = (Size) vModeInfo.extraParams.get(cameraSpec.cameraId);
            } else {
                captureSize = null;
            }

            if (captureSize != null) {
                int captureWidth = captureSize.getWidth();
                int captureHeight = captureSize.getHeight();
                // With zoomRatio 1, zoomScale is 2, so for width 4000 widthStart = (4000 - 2000) /
                // 4 = 500 and widthEnd = 3500; at zoomRatio 2 the margin is 0 and only faces at
                // the frame edge count.
                float zoomScale = 2f / zoomRatio;

                int widthStart = (int) ((captureWidth - captureWidth / zoomScale) / 4f);
                int widthEnd = captureWidth - widthStart;
                int heightStart = (int) ((captureHeight - captureHeight / zoomScale) / 4f);
                int heightEnd = captureHeight - heightStart;
                // a face outside the central region needs the YUV algo
                for (Face face : faces != null ? faces : new Face[0]) {
                    // Comparisons include equality, so a face exactly on a boundary counts, and
                    // the loop stops at the first such face.
                    if (face.getBounds().left <= widthStart || face.getBounds().right >= widthEnd ||
                            face.getBounds().top <= heightStart || face.getBounds().bottom >= heightEnd) {
                        if (DO_YUV_ALGO) {
                            isNeedToDoYuvAlgo = true;
                        }
                        break;
                    }
                }

                // log info
                VCameraLog.logDebug("Vcf2ReferenceYuvAlgoCommonCaptureCommand", "captureSize: " + captureSize +
                        ", cameraId: " + cameraSpec.cameraId + ", zoomRatio: " + zoomRatio + ", isNeedToDoYuvAlgo: " + isNeedToDoYuvAlgo);
            }
        }

        // Always written, so it is false whenever any gate above fails.
        captureResultHolder.setParam(CaptureState2.needYuvAlgo, isNeedToDoYuvAlgo);
    }
}
