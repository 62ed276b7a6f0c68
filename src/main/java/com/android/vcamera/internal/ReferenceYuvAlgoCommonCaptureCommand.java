/*
 * Decides whether the reference YUV algorithm runs for a capture. It reads face statistics from
 * the capture result and the facing type from the mode info, logs both, and writes the decision as
 * the referenceYuvAlgo parameter on the same result holder. A missing or empty faces array counts
 * as no face.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;

import com.android.vcamera.util.Utils;

public final class ReferenceYuvAlgoCommonCaptureCommand extends EventListener {
    /**
     * Read once at class load; only the exact value "yes" enables it, and an unset property
     * defaults to "yes".
     */
    public static final boolean yuvAlgoEnabled = SystemProps.get("persist.camera.reference.doYuvAlgo", "yes").equals("yes");

    @Override
    public final void onEvent(ComponentHolder2 holder) {
        CaptureResultHolder stateHolder = holder.thirdComponent;
        CaptureResult captureResult = stateHolder.getCaptureResult();
        VModeInfo artConfig = holder.fifthComponent;
        boolean faceDetected = false;
        Face[] faces = (Face[]) Utils.getCaptureResultValue(captureResult, CaptureResult.STATISTICS_FACES);
        if (faces != null && faces.length > 0) {
            faceDetected = true;
        }
        StringBuilder append = new StringBuilder().append("isFaceDetected: ");
        append.append(faceDetected);
        append.append(", facing: ").append(FacingNames.facingToString(artConfig.facingType));
        VCameraLog.logDebug("ReferenceYuvAlgoCommonCaptureCommand", append.toString());
        // the reference YUV algorithm runs only for front-camera captures with a detected face
        stateHolder.setParam(CaptureState2.referenceYuvAlgo, yuvAlgoEnabled && faceDetected && artConfig.facingType == 1);
    }
}
