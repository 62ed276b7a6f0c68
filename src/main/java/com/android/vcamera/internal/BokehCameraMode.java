/*
 * Bokeh camera mode that picks output, reprocess and raw sizes for each physical camera and adds
 * its own request stages. Each size method maps the physical id to an alias and compares it with a
 * main-camera alias. The main camera keeps the default, superclass or pixel-array size. Any other
 * camera gets a size derived from the bokeh aux sensor raw size in characteristicsHolder. On the
 * request side, templates are routed by stream, tagged with a constant mode value, and wrapped
 * with capture-mode and metering data for repeating requests.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class BokehCameraMode extends BaseAppVifCameraMode {
    public BokehCameraMode(
            CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }

    /**
     * Here the main camera is found through the alias of the literal "Master", while the reprocess
     * and raw methods use the alias of this mode's camera type. Any other camera gets its high-res
     * sizes matched against the aux raw size, with defaultSize passed along. The result is always
     * a one-element list. A null alias from getModeAlias would throw at the equals call.
     */
    @Override
    public final List getPhysicalOutputSizes(String physicalId, Size defaultSize) {
        VCameraLog.logDebug(
                "FoodBokehMode",
                "getPhysicalOutputSizeForYuvVif mModeInfo.getCameraType() : " + this.cameraInfo.cameraType);
        String masterType = "Master";
        String mainCameraType = CameraCharacteristicsInfo.getCameraTypeAlias(masterType);
        String cameraType = AlgoServiceHolder.getModeAlias(physicalId);
        VCameraLog.logDebug(
                "FoodBokehMode", "physicalId: " + physicalId + " cameraType: " + cameraType + "mainCameraType: " + mainCameraType);
        if (cameraType.equals(mainCameraType)) {
            return Collections.singletonList(defaultSize);
        } else {
            Size auxSize = this.characteristicsHolder.getBokehAuxSensorRawSize(this.cameraInfo.cameraType);
            VCameraLog.logDebug(
                    "FoodBokehMode", "aux size :" + auxSize.getWidth() + " X " + auxSize.getHeight());
            Size matchedSize =
                    CameraSizeUtils.getMatchingPictureSize(
                            AlgoServiceHolder.getCameraSpec(physicalId).getHighResSizes(), auxSize, defaultSize);
            return Collections.singletonList(matchedSize);
        }
    }

    @Override
    public final RepeatingParameterExecutor createPreviewController() {
        return new RepeatingParameterExecutor(this.cameraInfo, this.executor);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Appended after the stages already in the superclass chain; each template is wrapped with
        // this mode's reprocess and preview stream ids.
        chain.add(
                (Function<RequestTemplate, RequestTemplate>) template -> {
                    return new StreamRoutingRequest(template, this.reprocessIds, this.previewIds);
                });
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate template) {
        // Every base request gets currentModeEx as a constant supplier of 33.
        template.setParameter(CameraRequestKeys.currentModeEx, Suppliers.ofConstant(33L));
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate template) {
        // Nesting order: template inside CaptureModeRequest inside Camera2CaptureOptions, whose
        // values come from the metering controller's value provider.
        FieldSupplier fieldSupplier = new FieldSupplier(meteringController.valueProvider);
        CaptureModeRequest modeRequest = new CaptureModeRequest(template, this.characteristicsHolder);
        return new Camera2CaptureOptions(modeRequest, fieldSupplier);
    }

    /**
     * Both arguments are ignored; every output config is returned marked visible.
     */
    @Override
    public final FlagHolder createOutputConfig(int value, String id) {
        FlagHolder holder = new FlagHolder();
        holder.visible = true;
        return holder;
    }

    /**
     * The main camera defers to the superclass. Other cameras ignore the passed sizes list and use
     * the same aux-size match as getPhysicalOutputSizes.
     */
    @Override
    public final List getReprocessOutputSizes(
            Size defaultSize, String physicalId, ArrayList sizes) {
        String mainCameraType = CameraCharacteristicsInfo.getCameraTypeAlias(this.cameraInfo.cameraType);
        String cameraType = AlgoServiceHolder.getModeAlias(physicalId);
        VCameraLog.logDebug(
                "FoodBokehMode", "physicalId: " + physicalId + " cameraType: " + cameraType + "mainCameraType: " + mainCameraType);
        if (cameraType.equals(mainCameraType)) {
            return super.getReprocessOutputSizes(defaultSize, physicalId, sizes);
        } else {
            Size auxSize = this.characteristicsHolder.getBokehAuxSensorRawSize(this.cameraInfo.cameraType);
            CameraCharacteristicsInfo spec = AlgoServiceHolder.getCameraSpec(physicalId);
            Size[] outputSizes = spec.getHighResSizes();
            VCameraLog.logDebug("FoodBokehMode", "outputSizes: " + Arrays.toString(outputSizes));
            Size matchedSize = CameraSizeUtils.getMatchingPictureSize(outputSizes, auxSize, defaultSize);
            return Collections.singletonList(matchedSize);
        }
    }

    /**
     * Main camera: pixel array size, replaced by the bokeh main sensor raw size when that is
     * non-null. Other cameras: the sensor raw size, or the pixel array if it is null, possibly
     * replaced by an exact sensor-mode match below.
     */
    @Override
    public final List getRawOutputSizes(String physicalId, Size defaultSize) {
        String mainCameraType = CameraCharacteristicsInfo.getCameraTypeAlias(this.cameraInfo.cameraType);
        String cameraType = AlgoServiceHolder.getModeAlias(physicalId);
        VCameraLog.logDebug(
                "FoodBokehMode", "physicalId: " + physicalId + " cameraType: " + cameraType + "mainCameraType: " + mainCameraType);
        CameraCharacteristicsInfo spec = AlgoServiceHolder.getCameraSpec(physicalId);
        if (cameraType.equals(mainCameraType)) {
            Size rawSize = spec.getPixelArraySize();
            Size overrideSize = this.characteristicsHolder.getBokehMainSensorRawSize(this.cameraInfo.cameraType);
            if (overrideSize != null) {
                rawSize = overrideSize;
            }
            return Collections.singletonList(rawSize);
        } else {
            Size[] sensorSizes = spec.getSensorModeSizes();
            Size auxSize = this.characteristicsHolder.getBokehAuxSensorRawSize(this.cameraInfo.cameraType);
            Size rawSize = this.characteristicsHolder.getSensorRawSize(this.cameraInfo.cameraType);
            if (rawSize == null) {
                rawSize = spec.getPixelArraySize();
            }

            // Prefer a sensor mode that matches the aux size exactly when it is smaller than the raw size
            Size exactSize = null;
            // The aux size must be strictly smaller in both dimensions. Example: raw 4000x3000 and
            // aux 2000x1500 listed among the sensor modes gives 2000x1500. Aux 4000x2250 is not
            // narrower, so the result stays 4000x3000. An unlisted aux size also keeps the raw
            // size.
            if (auxSize.getWidth() < rawSize.getWidth() && auxSize.getHeight() < rawSize.getHeight()) {
                VCameraLog.logDebug(
                        "VCameraUtils",
                        "GetExactPictureSize return directly supportedPictureSize= "
                                + Arrays.toString(sensorSizes)
                                + " desiredSize = "
                                + auxSize);
                for (Size candidate : sensorSizes) {
                    if (candidate.equals(auxSize)) {
                        exactSize = candidate;
                        break;
                    }
                }
            }

            if (exactSize != null) {
                rawSize = exactSize;
            }

            return Collections.singletonList(rawSize);
        }
    }
}
