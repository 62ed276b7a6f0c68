/*
 * Runs a streamer VIF camera mode that supports only vif type 3 and starts a raw VIF session for
 * it. For each physical camera, it builds reprocess input configurations keyed by dummy ids. Each
 * configuration has two YUV_420_888 outputs with 40 buffers, sized to a still capture size and the
 * preview size.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class StreamerModeSession extends BaseAppVifCameraMode {
    public StreamerModeSession(CameraSession2 session, VModeInfo inputConfig, RequestTag requestTag, Handler handler) {
        super(session, inputConfig, requestTag, handler);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new CaptureStreamNode(this, this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public final void configureSurfaces(ArrayList inputConfigs, Size physicalJpegSize, VCameraModeListener listener) {
        VCameraLog.logDebug("StreamerMode", "startSession modeName: " + this.cameraInfo.modeName + " vif type: " + VifNames.nameOf(this.cameraInfo.vifType));
        // Any vif type other than 3 ends setup here with an exception.
        if (this.cameraInfo.vifType != 3) {
            VCameraLog.throwRuntime("Not implemented yet!!!");
            throw null;
        }
        startRawVifSession(inputConfigs, physicalJpegSize, listener);
    }

    /**
     * notifySessionReady only casts the capture controller, so it fails with ClassCastException
     * when that controller is not a VifCaptureRequestBuilder.
     */
    @Override
    public final void notifySessionReady() {
        ((VifCaptureRequestBuilder) this.captureController).getClass();
    }

    @Override
    public final HashMap createReprocessInfoMap(Size captureSize, HashMap inputConfigurations, List sizeGroups, CaptureRequestData builder) {
        HashMap<String, InputStreamConfiguration> reprocessInfo = new HashMap<>();
        int i = 0;
        // The i-th entry of sizeGroups pairs with the i-th physical id in the map's iteration
        // order, so both must line up in count and order.
        for (String physicalId : (Set<String>) inputConfigurations.keySet()) {
            ArrayList<StreamSpec> outputConfigs = new ArrayList<>();
            List<InputConfiguration> inputConfigurations1 = (List) inputConfigurations.get(physicalId);
            int p = i + 1;
            List<Size> outputSizes = getReprocessOutputSizes(captureSize, physicalId, ((ReprocessGroup) sizeGroups.get(i)).inputSizes);
            List<CaptureType> captureTypes = Arrays.asList(CaptureType.CAPTURE, CaptureType.ECHO);
            VModeInfo config = this.cameraInfo;
            // Dummy ids are created once, on the first use of this mode info.
            if (config.dummyIdsByPhysicalId == null) {
                config.initDummyIds();
            }
            List<String> dummyIdsByPhysicalId = (List<String>) config.dummyIdsByPhysicalId.get(physicalId);
            int numTypes = captureTypes.size();
            // outputSizes always has two entries from getReprocessOutputSizes: CAPTURE gets the
            // still size and ECHO gets the preview size.
            for (int j = 0; j < numTypes; j++) {
                StreamSpec streamSpec = new StreamSpec();
                streamSpec.streamType = captureTypes.get(j);
                streamSpec.size = (Size) outputSizes.get(j);
                streamSpec.format = ImageFormat.YUV_420_888;
                streamSpec.bufferCount = 40;
                outputConfigs.add(streamSpec);
            }
            // In multi-stream mode, dummy id j pairs with input j and all share outputConfigs, so
            // this needs at least as many inputs as dummy ids.
            if (FeatureConfig.supportsReprocessMultiStream()) {
                for (int j = 0; j < dummyIdsByPhysicalId.size(); j++) {
                    InputStreamConfiguration inputStreamConfiguration = new InputStreamConfiguration(inputConfigurations1.get(j), outputConfigs, physicalId, builder, new FlagHolder());
                    reprocessInfo.put(dummyIdsByPhysicalId.get(j), inputStreamConfiguration);
                }
            } else {
                // These specs keep the same sizes but swap the types, so ECHO gets the still size
                // and CAPTURE gets the preview size.
                ArrayList<StreamSpec> swappedOutputConfigs = new ArrayList<>();
                List<CaptureType> swappedTypes = Arrays.asList(CaptureType.ECHO, CaptureType.CAPTURE);
                for (int j = 0; j < captureTypes.size(); j++) {
                    StreamSpec swappedSpec = new StreamSpec();
                    swappedSpec.streamType = swappedTypes.get(j);
                    swappedSpec.size = (Size) outputSizes.get(j);
                    swappedSpec.format = ImageFormat.YUV_420_888;
                    swappedSpec.bufferCount = 40;
                    swappedOutputConfigs.add(swappedSpec);
                }
                // Dummy ids are used in sequence across both loops, so there must be sizes times
                // inputs of them. Example: 2 sizes and 2 inputs use ids 0 and 1 with outputConfigs
                // and ids 2 and 3 with swappedOutputConfigs.
                int j = 0;
                for (int k = 0; k < outputSizes.size(); k++) {
                    for (InputConfiguration inputConfiguration : inputConfigurations1) {
                        // The first size pass uses the normal specs and the second uses the
                        // swapped ones.
                        InputStreamConfiguration inputStreamConfiguration2 = new InputStreamConfiguration(inputConfiguration, k == 0 ? outputConfigs : swappedOutputConfigs, physicalId, builder, new FlagHolder());
                        int p1 = j + 1;
                        reprocessInfo.put(dummyIdsByPhysicalId.get(j), inputStreamConfiguration2);
                        j = p1;
                    }
                }
            }
            i = p;
        }
        return reprocessInfo;
    }

    @Override
    public final List getReprocessOutputSizes(Size captureSize, String physicalId, ArrayList outputSizes) {
        CameraCharacteristicsInfo cameraSpec = AlgoServiceHolder.getCameraSpec(physicalId);
        Size[] highResSizes = cameraSpec.getHighResSizes();
        Size pixelArraySize = cameraSpec.getPixelArraySize();
        Size[] sensorModeSizes = cameraSpec.getSensorModeSizes();
        String ratioName = CameraSizeUtils.getRatioName(captureSize);
        Size findUpscaleSize = findUpscaleSize(this.cameraInfo.cameraInfo, ratioName);
        Size pickStillCaptureSize = findUpscaleSize == null ? CameraSizeUtils.getMatchingPictureSize(highResSizes, pixelArraySize, captureSize) : findUpscaleSize;
        VCameraLog.logDebug("StreamerMode", physicalId + " outputSizes: " + Arrays.toString(highResSizes) + " supported output Size: " + Arrays.toString(highResSizes) + " supported input Size: " + Arrays.toString(sensorModeSizes) + "desired captureSize: " + captureSize + "picked up sensorSize: " + pixelArraySize);
        return Arrays.asList(pickStillCaptureSize, this.configure.getPreviewSize());
    }
}
