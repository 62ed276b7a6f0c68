/*
 * Camera mode that offers exactly one output size for each physical camera, chosen from that
 * camera's high-resolution sizes.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.Collections;
import java.util.List;

public final class PhysicalCameraSizeMode extends BaseAppVifCameraMode {
    public PhysicalCameraSizeMode(CameraSession2 artContext, VModeInfo artConfig, RequestTag artCameraInfo, Handler handler) {
        super(artContext, artConfig, artCameraInfo, handler);
    }

    @Override
    public final List getPhysicalOutputSizes(String physicalId, Size size) {
        CameraCharacteristicsInfo cameraSpec = AlgoServiceHolder.getCameraSpec(physicalId);
        Size pixelArraySize = cameraSpec.getPixelArraySize();
        Size[] highResSizes = cameraSpec.getHighResSizes();
        // When isFelSupported is true, the largest picture size for the requested size is taken;
        // otherwise the size is matched against the sensor pixel array size.
        Size largestPictureSize = cameraSpec.isFelSupported() ? CameraSizeUtils.getLargestPictureSize(highResSizes, size) : CameraSizeUtils.getMatchingPictureSize(highResSizes, pixelArraySize, size);
        VCameraLog.logDebug("CommonAppVifMode", "physical id: " + physicalId + " picked size: " + largestPictureSize);
        // Returns an immutable list with one element.
        return Collections.singletonList(largestPictureSize);
    }
}
