/*
 * Logs best-moment details of a capture and returns nothing. The request must carry the bestMoment
 * flag as true. Only then does it read a best-moment index and an event-tracking array from the
 * second result and write them to the debug log. The constructor just passes both futures to the
 * parent callback node. Nothing is stored, so the method's whole effect is log output.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.android.vcamera.util.Utils;

import java.util.Arrays;

public final class BestMomentNode extends BestMomentImageCallbackNode {

    public BestMomentNode(ObservableFuture frameMeta, ObservableFuture jpegResultMeta) {
        super(frameMeta, jpegResultMeta);
    }

    public final void processBestMoment(TotalCaptureResult result, CaptureResult totalCaptureResult) {
        String tag = "Vcf2BestmoentImageCallbackNode";
        String indexPrefix = "getBestMomentInfo: bestMomentIndex    ";
        Long displayTimeStamp = (Long) result.getRequest().get(CameraRequestKeys.displayTimeStamp);
        Boolean bestMoment = (Boolean) result.getRequest().get(CameraRequestKeys.bestMoment);
        StringBuilder b;
        // Boolean.TRUE.equals treats a missing (null) request value the same as false, so no
        // unboxing error can arise here.
        if (Boolean.TRUE.equals(bestMoment)) {
            Integer bestMomentIndex = (Integer) Utils.getCaptureResultValue(totalCaptureResult, VivoCaptureResultKeys.bestMomentIndex);
            b = new StringBuilder();
            b.append(indexPrefix);
            b.append(bestMomentIndex);
            VCameraLog.logDebug(tag, b.toString());

            CaptureResult.Key bestMomentEventTrackingKey = VivoCaptureResultKeys.bestMomentEventTracking;
            Integer[] bestMomentEventTracking;
            // A null or empty tracking array only produces the "is null" debug line, and nothing
            // else is read.
            if (Utils.getCaptureResultValue(totalCaptureResult, bestMomentEventTrackingKey) == null
                    || ((Integer[]) Utils.getCaptureResultValue(totalCaptureResult, bestMomentEventTrackingKey)).length == 0) {
                VCameraLog.logDebug(tag, "getBestMomentInfo:  tag --> vivo.feedback.bestMomentEventTracking is null");
            } else {
                bestMomentEventTracking = (Integer[]) Utils.getCaptureResultValue(totalCaptureResult, bestMomentEventTrackingKey);
                // Only an array of exactly three entries is logged; any other length is passed
                // over with no log line at all.
                if (bestMomentEventTracking != null && bestMomentEventTracking.length == 3) {
                    // Unboxes the Integer array into plain ints; a null element inside the array
                    // would throw at this step.
                    int[] results = Arrays.stream(bestMomentEventTracking).mapToInt(Integer::intValue).toArray();
                    StringBuilder sb = new StringBuilder();
                    sb.append("bestmoentAlgo init code：");
                    // Entry 0 is logged as the init code and entry 1 as the run code; entry 2 is
                    // not printed.
                    sb.append(results[0]);
                    sb.append("   bestmoentAlgo run code：");
                    LogUtil.appendAndLog(sb, results[1], "   bestmoentAlgo ishavebestmomentruncode code：true", tag);
                    int bestMomentAlgoInitCode = results[0];
                    int bestMomentAlgoRunCode = results[1];
                }
            }
        }
    }

}
