/*
 * Copies three vendor values out of the event's capture result: algorithm preview private data, a
 * merge number and an ROI remosaic state. Each value is read from the CaptureResult held in the
 * third component. When the value is present, it is written to the request params of the second
 * component and to the metadata map of the seventh component under a matching result key. A
 * missing value leaves both targets untouched, so any earlier entry for that key stays as it was.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

public final class AlgorithmCaptureResultCommand extends EventListener {
    @Override // com.android.vcamera.internal.EventListener
    public final void onEvent(ComponentHolder2 eventData) {
        ParamsHolder paramsHolder = eventData.secondComponent;
        DefaultConfig config = eventData.seventhComponent;
        CaptureResult result = eventData.thirdComponent.getCaptureResult();
        byte[] privateDataValue = (byte[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.algoPreviewPrivateData);
        if (privateDataValue != null) {
            NamedValue algorithmPreviewPrivateData = VivoCaptureRequest.algoPreviewPrivateData;
            paramsHolder.params.setVivoValue(algorithmPreviewPrivateData, privateDataValue);
            NamedValue algoPreviewPrivateDataKey = VendorResultKeys.algoPreviewPrivateDataKey;
            config.metadataMap.put(algoPreviewPrivateDataKey, privateDataValue);
        }
        Integer mergeNumValue = (Integer) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.mergeNum);
        if (mergeNumValue != null) {
            NamedValue mergeNum = VivoCaptureRequest.mergeNum;
            paramsHolder.params.setVivoValue(mergeNum, mergeNumValue);
            NamedValue mergeNumKey = VendorResultKeys.mergeNumKey;
            config.metadataMap.put(mergeNumKey, mergeNumValue);
        }
        Integer remosaicStateValue = (Integer) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.roiRemosaicState);
        // Logged before the null check, so an absent remosaic state still appears in the log as
        // null.
        VCameraLog.logDebug("Meta2AlgorithmCommonCaptureCommand", " VIVO_FEEDBACK_ROI_REMOSAIC_STATE = " + remosaicStateValue);
        if (remosaicStateValue != null) {
            NamedValue roiRemosaicState = VivoCaptureRequest.roiRemosaicState;
            paramsHolder.params.setVivoValue(roiRemosaicState, remosaicStateValue);
            NamedValue roiRemosaicStateKey = VendorResultKeys.roiRemosaicStateKey;
            config.metadataMap.put(roiRemosaicStateKey, remosaicStateValue);
        }
    }
}
