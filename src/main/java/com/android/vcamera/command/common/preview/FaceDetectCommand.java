/*
 * Turns a boolean face-detection setting into capture request parameters. When enabled, it
 * switches the control mode to scene mode with face priority and requests the richest statistics
 * face-detect mode the camera reports, preferring FULL over SIMPLE over OFF. When disabled, it
 * requests OFF and sets the control mode to AUTO. Only captureRequest is written.
 */
package com.android.vcamera.command.common.preview;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import com.android.vcamera.internal.BaseComponent;
import com.android.vcamera.internal.CameraCharacteristicsInfo;
import com.android.vcamera.internal.RequestTemplate;
import com.android.vcamera.internal.Suppliers;
import com.android.vcamera.internal.VCameraLog;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectCommand extends BaseComponent {
    @Override
    public <T> void execute(CameraCharacteristicsInfo cameraCharacteristicsInfo, RequestTemplate captureRequest, RequestTemplate captureBuilder, T newValue) {
        // newValue must be a Boolean; a null value would throw when unboxed in the if below.
        Boolean isFaceDetect = (Boolean) newValue;
        Integer faceDetectMode;
        if (isFaceDetect) {
            // The FACE_PRIORITY scene mode applies only while CONTROL_MODE is USE_SCENE_MODE, so
            // both are set together.
            captureRequest.setParameter(CaptureRequest.CONTROL_MODE, Suppliers.ofConstant(CaptureRequest.CONTROL_MODE_USE_SCENE_MODE));
            captureRequest.setParameter(CaptureRequest.CONTROL_SCENE_MODE, Suppliers.ofConstant(CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY));
            int[] faceDetectModes = cameraCharacteristicsInfo.characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            FaceDetectMode bestMode = FaceDetectMode.NONE;
            // If the device reports no mode list, bestMode stays NONE and OFF is
            // requested below.
            if (faceDetectModes != null) {
                List<FaceDetectMode> faceDetectModeList = new ArrayList<>();
                // Each reported value is mapped and logged; values other than FULL, SIMPLE and OFF
                // add nothing to the list.
                for (int faceDetect : faceDetectModes) {
                    if (faceDetect == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL) {
                        faceDetectModeList.add(FaceDetectMode.FULL);
                    }
                    if (faceDetect == CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE) {
                        faceDetectModeList.add(FaceDetectMode.SIMPLE);
                    }
                    if (faceDetect == CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF) {
                        faceDetectModeList.add(FaceDetectMode.NONE);
                    }
                    VCameraLog.logDebug("FaceDetectCommand", "faceDetect " + faceDetect);
                }
                // Example: a device reporting OFF and SIMPLE yields SIMPLE, since FULL is absent;
                // the order of the reported values does not matter.
                if (faceDetectModeList.contains(FaceDetectMode.FULL)) {
                    bestMode = FaceDetectMode.FULL;
                } else if (faceDetectModeList.contains(FaceDetectMode.SIMPLE)) {
                    bestMode = FaceDetectMode.SIMPLE;
                } else {
                    bestMode = FaceDetectMode.NONE;
                }
            }

            // NONE, when only OFF or no mode list is reported, requests OFF.
            if (bestMode == FaceDetectMode.FULL) {
                faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL;
            } else if (bestMode == FaceDetectMode.SIMPLE) {
                faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE;
            } else {
                faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
            }
        } else {
            faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
            // Disabling sets CONTROL_MODE to AUTO in place of the scene mode set when enabled.
            captureRequest.setParameter(CaptureRequest.CONTROL_MODE, Suppliers.ofConstant(CaptureRequest.CONTROL_MODE_AUTO));
        }
        // Both branches end here, so the chosen mode is written with a single call.
        captureRequest.setParameter(CaptureRequest.STATISTICS_FACE_DETECT_MODE, Suppliers.ofConstant(faceDetectMode));
    }
}
