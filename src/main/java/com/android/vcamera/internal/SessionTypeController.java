/*
 * Camera mode that wraps each preview request template in a SuperNightPreviewTemplate and hands it
 * a flag that AlgoFeatures derives from the current camera type and facing.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class SessionTypeController extends BaseAppVifCameraMode {
    public final ValueProvider3 enabledSupplier;

    public SessionTypeController(CameraSession2 cameraSession, VModeInfo modeInfo, RequestTag tag, Handler handler) {
        super(cameraSession, modeInfo, tag, handler);
        // A method reference, so the flag is computed whenever the supplier is invoked, not fixed
        // at construction.
        this.enabledSupplier = this::computeSessionFlag;
    }

    public final Boolean computeSessionFlag() {
        AlgoFeatures algoFeatures = AlgoFeatures.instance;
        // Facing type 1 is the value treated as the front camera.
        boolean isFrontCamera = this.cameraInfo.facingType == 1;
        String cameraType = this.cameraInfo.cameraType;
        algoFeatures.getClass();
        return AlgoFeatures.isAvailable(cameraType, isFrontCamera);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        return new SuperNightPreviewTemplate(this.enabledSupplier, template);
    }
}
