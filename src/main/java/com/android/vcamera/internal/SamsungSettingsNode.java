package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public class SamsungSettingsNode extends VifCaptureRequestBuilder
{

    public final BaseAppVifCameraMode settings;

    public SamsungSettingsNode(
            BaseAppVifCameraMode settings,
            VModeInfo config,
            FieldSupplier _settings,
            CameraCommandExecutor zoomInfo,
            AfScanController delegate)
    {
        super(config, _settings, zoomInfo, delegate);
        this.settings = settings;

    }

    @Override
    public final void beginCapture()
    {

        BaseAppVifCameraMode artConfig = this.settings;

        // Throws NullPointerException here when settings is null.
        artConfig.getClass();

        // Under this solution, physical camera ids replace the reprocess and preview id lists,
        // each only when non-null. This runs before super.beginCapture(), so the base step sees the new
        // ids.
        if (Utils.isSamsungSolution()) // samsung-specific code
        {
            if (artConfig.physicalCameraIds != null) {
                artConfig.reprocessIds.value = artConfig.physicalCameraIds;
            }
            if (artConfig.physicalCameraIdsExt != null) {
                artConfig.previewIds.value = artConfig.physicalCameraIdsExt;
            }
        }

        super.beginCapture();
    }
}
