/*
 * Configures a capture mode on top of CameraModeBase. It supplies a PortraitMainMode capture
 * controller, fixes the capture beauty parameter on base requests and asks for two output surfaces
 * in JPEG and YUV_420_888. For physical-camera sizing it returns the capture size once per
 * surface.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class CaptureModeBase extends CameraModeBase {
    public int portraitFlag = 0;

    public CaptureModeBase(CameraSession2 cameraSession, VModeInfo vModeInfo, RequestTag requestTag, Handler handler) {
        super(cameraSession, vModeInfo, requestTag, handler);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        // The controller shares this mode's cameraInfo, executor and reprocessController, and
        // reads metering values through a FieldSupplier over the metering controller's
        // valueProvider.
        return new PortraitMainMode(this, this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public void customizeBaseRequest(RequestTemplate template) {
        template.setParameter(CameraRequestKeys.captureBeauty, Suppliers.ofConstant(2));
    }

    @Override
    public int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG, ImageFormat.YUV_420_888};
    }

    @Override
    public int getRequiredSurfaceCount() {
        return 2;
    }

    @Override
    public List pickPhysicalSizes(Size captureSize, List physicalIds) {
        // Only the last physical id is read, and only for the log line; with an empty list the
        // logged id is blank. The result ignores the ids: a 4000x3000 captureSize yields two fresh
        // 4000x3000 Size copies.
        String physicalId = physicalIds.size() > 0 ? (String) physicalIds.get(physicalIds.size() - 1) : "";
        VCameraLog.logDebug("VcfBasePortraitMainMode", "captureSize: " + captureSize + " physicalId:" + physicalId);
        ArrayList<Size> physicalCaptureSizeList = new ArrayList<>();
        physicalCaptureSizeList.add(new Size(captureSize.getWidth(), captureSize.getHeight()));
        physicalCaptureSizeList.add(new Size(captureSize.getWidth(), captureSize.getHeight()));
        return physicalCaptureSizeList;
    }
}
