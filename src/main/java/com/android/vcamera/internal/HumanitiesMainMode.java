/*
 * Camera mode that adjusts the shared CameraModeBase setup. It supplies a SolutionParamSession as
 * capture controller, appends a DefaultRequestConfigurator to the parent's processor chain, sets
 * captureBeauty to 0 on the base request, and wraps repeating requests in
 * FullSensorRequestTemplate. It offers JPEG and YUV_420_888 formats and needs two surfaces, and
 * pickPhysicalSizes returns exactly two sizes to match.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HumanitiesMainMode extends CameraModeBase {
    public int mode = 0;

    public HumanitiesMainMode(CameraSession2 cameraSession, VModeInfo modeInfo,
                              RequestTag requestTag, Handler looper) {
        super(cameraSession, modeInfo, requestTag, looper);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new SolutionParamSession(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public ProcessorChain buildProcessorChain() {
        final ProcessorChain chain = super.buildProcessorChain();
        // Added after every processor the parent chain already holds.
        chain.add((Function<RequestTemplate, DefaultRequestConfigurator>) DefaultRequestConfigurator::new);
        return chain;
    }


    @Override
    public void customizeBaseRequest(RequestTemplate baseRequest) {
        baseRequest.setParameter(CameraRequestKeys.captureBeauty, Suppliers.ofConstant(0));

    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate sourceRequest) {
        return new FullSensorRequestTemplate(sourceRequest, false);
    }




    @Override
    public int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG, ImageFormat.YUV_420_888};
    }

    @Override
    public List pickPhysicalSizes(Size captureSize, List physicalIds) {
        // The last physical id is used only in the log line. With an empty list, an empty id is
        // logged.
        String bottomId = "";
        if (physicalIds.size() > 0) {
            bottomId = (String) physicalIds.get(physicalIds.size() - 1);
        }
        VCameraLog.logDebug("VcfBaseHumanitiesMainMode", "captureSize: "+captureSize+ " physicalId:"+bottomId);
        List<Size> physicalSizes = new ArrayList<Size>();
        // Both entries copy captureSize, one per required surface, whatever the number of ids. For
        // example, 4000x3000 with three physical ids still yields two 4000x3000 sizes.
        physicalSizes.add(new Size(captureSize.getWidth(), captureSize.getHeight()));
        physicalSizes.add(new Size(captureSize.getWidth(), captureSize.getHeight()));
        return physicalSizes;
    }

    @Override
    public int getRequiredSurfaceCount() {
        return 2;
    }
}
