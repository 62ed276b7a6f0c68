/*
 * Camera mode built on BaseAppVifCameraMode that supplies its own capture controller. It appends
 * to the processor chain a stream-routing step keyed by reprocess and preview ids. It also chooses
 * reprocess output sizes from the camera's high-resolution sizes.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class VideoSizeNode extends BaseAppVifCameraMode {
    public VideoSizeNode(CameraSession2 context, VModeInfo config, RequestTag args, Handler handler) {
        super(context, config, args, handler);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        // The controller receives this mode, its camera info, the metering controller's value
        // provider wrapped in a FieldSupplier, the executor and the reprocess controller.
        return new SamsungSettingsNode(this, this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain buildProcessorChain = super.buildProcessorChain();
        buildProcessorChain.add((Function<RequestTemplate, RequestTemplate>) captureRequestTemplate -> new StreamRoutingRequest(captureRequestTemplate, this.reprocessIds, this.previewIds));
        return buildProcessorChain;
    }

    @Override
    public final List getReprocessOutputSizes(Size size, String str, ArrayList arrayList) {
        CameraCharacteristicsInfo cameraSpec = AlgoServiceHolder.getCameraSpec(str);
        Size[] highResSizes = cameraSpec.getHighResSizes();
        ArrayList arrayList2 = new ArrayList();
        // An upscale size for the requested aspect ratio, when one is found, replaces every other
        // choice below.
        Size findUpscaleSize = findUpscaleSize(cameraSpec, CameraSizeUtils.getRatioName(size));
        // The result has one size per candidate, in the same order, and an empty candidate list
        // gives an empty result. For example, with an upscale size found and three candidates, the
        // result is that size three times.
        for (Size candidate : (ArrayList<Size>) arrayList) {
            if (findUpscaleSize != null) {
                arrayList2.add(findUpscaleSize);
                continue;
            }
            // A front camera that needs JPEG upscale, in the "EIS" mode, gets the largest picture
            // size for every entry. Otherwise each entry gets the size matching its candidate.
            Size size2 = cameraSpec.isFelSupported() && cameraSpec.isFrontFacing() && "EIS".equals(this.cameraInfo.modeName) ? CameraSizeUtils.getLargestPictureSize(highResSizes, size) : CameraSizeUtils.getMatchingPictureSize(highResSizes, candidate, size);
            arrayList2.add(size2);
        }
        return arrayList2;
    }
}
