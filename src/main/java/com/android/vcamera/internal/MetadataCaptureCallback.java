/*
 * Before the base capture callback handles an input format change, checks that the mode config has
 * a session proxy and, when the Utils solution check passes, copies two crop-region capture
 * results into it.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public final class MetadataCaptureCallback extends BaseCaptureCallback2 {
    public final BaseAppVifCameraMode metadataConfig;

    public MetadataCaptureCallback(BaseAppVifCameraMode metadataConfig) {
        super(metadataConfig);
        this.metadataConfig = metadataConfig;
    }

    @Override
    public final void onInputFormatChanged(CameraSessionHost host, CaptureRequestData request, CaptureCallback2 result) {
        // A null sessionProxy throws before the base handler runs, so the metadata callback must
        // be in place before preview starts.
        if (this.metadataConfig.sessionProxy == null) {
            throw new RuntimeException("VIVO_ERROR:" + "setMetadataCallback should be called before startPreview");
        } else {
            if (Utils.isSamsungSolution()) {
                metadataConfig.physicalCameraIds = (Integer[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.cropRegionSat);
                metadataConfig.physicalCameraIdsExt = (Integer[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.cropRegionBayer);
            }
            super.onInputFormatChanged(host, request, result);
        }
    }
}
