/*
 * Configures a bokeh capture mode on top of BaseAppVifCameraMode. The size methods compare the
 * physical camera's alias from AlgoServiceHolder with the alias of this mode's camera type. The
 * matching (main) camera keeps the default or base-class sizes. Any other physical camera gets a
 * single high-resolution size, chosen against the bokeh main sensor raw size. Base requests are
 * tagged with a fixed mode value. Repeating requests are wrapped with metering defaults. Still
 * captures run through a processor chain of image, flash, AF scan and reprocess nodes.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

// 景深模式
public final class BokehCameraConfig extends BaseAppVifCameraMode {

    public BokehCameraConfig(CameraSession2 session, VModeInfo modeInfo, RequestTag tag, Handler handler) {
        super(session, modeInfo, tag, handler);
    }

    @Override
    public final List getPhysicalOutputSizes(String physicalId, Size defaultSize) {
        String mainAlias = CameraCharacteristicsInfo.getCameraTypeAlias(this.cameraInfo.cameraType);
        VCameraLog.logDebug("NormalBokehMode", StringConcatUtils.concatStrings("physicalId: ", physicalId, " cameraType: ", AlgoServiceHolder.getModeAlias(physicalId), "mainCameraType: ") + mainAlias);
        // For the main camera, the caller's defaultSize is returned unchanged as the only entry.
        if (AlgoServiceHolder.getModeAlias(physicalId).equals(mainAlias)) {
            return Collections.singletonList(defaultSize);
        } else {
            // For a secondary camera, the main sensor's bokeh raw size is the reference for
            // picking among that camera's high-res sizes. defaultSize is passed along to the
            // matcher.
            Size mainSize = characteristicsHolder.getBokehMainSensorRawSize(this.cameraInfo.cameraType);
            // AlgoServiceHolder.getCameraSpec(physicalId) 是CameraCharacteristicsInfo
            return Collections.singletonList(CameraSizeUtils.getMatchingPictureSize(AlgoServiceHolder.getCameraSpec(physicalId).getHighResSizes(), mainSize, defaultSize));
        }
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        CaptureRequest.Key key = CameraRequestKeys.currentModeEx;
        // The value is wrapped in a constant supplier, so every request built from this template
        // carries the same mode value.
        Long value = 32L;
        template.setParameter(key, Suppliers.ofConstant(value));
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate request) {
        // The repeating request is first wrapped in CaptureModeRequest and then in
        // Camera2CaptureOptions. The outer layer draws its defaults from the metering controller's
        // value provider.
        FieldSupplier defaults = new FieldSupplier(meteringController.valueProvider);
        CaptureModeRequest modeRequest = new CaptureModeRequest(request, characteristicsHolder);
        return new Camera2CaptureOptions(modeRequest, defaults);
    }

    @Override
    public final List getReprocessOutputSizes(Size defaultSize, String physicalId, ArrayList flags) {
        String mainAlias = CameraCharacteristicsInfo.getCameraTypeAlias(this.cameraInfo.cameraType);
        String alias = AlgoServiceHolder.getModeAlias(physicalId);
        VCameraLog.logDebug("NormalBokehMode", StringConcatUtils.concatStrings("physicalId: ", physicalId, " cameraType: ", alias, "mainCameraType: ") + mainAlias);
        if (alias.equals(mainAlias)) {
            // The main camera keeps the base class's reprocess sizes. Only secondary cameras are
            // narrowed to a single matched size.
            return super.getReprocessOutputSizes(defaultSize, physicalId, flags);
        }
        Size mainSize = characteristicsHolder.getBokehMainSensorRawSize(this.cameraInfo.cameraType);
        Size[] highResSizes = AlgoServiceHolder.getCameraSpec(physicalId).getHighResSizes();
        // All candidate high-res sizes are logged before one is chosen, which makes the match
        // result traceable.
        VCameraLog.logDebug("NormalBokehMode", "outputSizes: " + Arrays.toString(highResSizes));
        return Collections.singletonList(CameraSizeUtils.getMatchingPictureSize(highResSizes, mainSize, defaultSize));
    }

    @Override
    public final List getRawOutputSizes(String physicalId, Size defaultSize) {
        Size normalAspectSize;
        String mainAlias = CameraCharacteristicsInfo.getCameraTypeAlias(this.cameraInfo.cameraType);
        // Main and secondary cameras read different raw sizes: the bokeh main raw size versus the
        // general sensor raw size. If either is null, the physical camera's full pixel array size
        // is returned instead.
        if (AlgoServiceHolder.getModeAlias(physicalId).equals(mainAlias)) {
            normalAspectSize = characteristicsHolder.getBokehMainSensorRawSize(this.cameraInfo.cameraType);
            if (normalAspectSize == null) {
                return Collections.singletonList(AlgoServiceHolder.getCameraSpec(physicalId).getPixelArraySize());
            }
            return Collections.singletonList(normalAspectSize);
        } else {
            CameraCharacteristicsInfo cameraInfo = AlgoServiceHolder.getCameraSpec(physicalId);
            normalAspectSize = characteristicsHolder.getSensorRawSize(this.cameraInfo.cameraType);
            if (normalAspectSize == null) {
                return Collections.singletonList(cameraInfo.getPixelArraySize());
            }
            return Collections.singletonList(normalAspectSize);
        }
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ObjectValueHolder flashMode = meteringController.valueProvider;
        ObjectValueHolder afRegion = reprocessController.afCallbackProperty;
        ObjectValueHolder aeRegion = this.videoParams.requestValue;
        ObjectValueHolder exposureCompensation = this.videoParams.requestFlag;
        ProcessorChain processorChain = new ProcessorChain(deviceManager);
        // Nodes are added in this order: image node, flash mode, AF scan, then reprocess. Each
        // later lambda wraps the RequestTemplate it is given.
        processorChain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
        processorChain.add((Function<RequestTemplate, RequestTemplate>) request -> new FlashModeRequestTemplate(request, flashMode, facingProvider));

        // A single surface config from photoParams is fetched once and shared by both the AF scan
        // and the reprocess nodes.
        ProcessorHolder cropRegion = photoParams.getSurfaceConfig();
        processorChain.add((Function<RequestTemplate, RequestTemplate>) request -> new AFScanRequestTemplate(afRegion, cropRegion, request));

        processorChain.add((Function<RequestTemplate, RequestTemplate>) request -> new ReprocessNodeImpl(request, aeRegion, cropRegion, exposureCompensation));
        return processorChain;
    }
}
