/*
 * Video camera mode that records through a VideoRecordController and starts a RAW VIF session. The
 * controller is built in the constructor and bound in initControllers to the recording request and
 * the first record surface. It is started in onSessionCreated and stopped in onRecordStop.
 * buildProcessorChain appends a stream-routing wrapper and a capture-intent wrapper to the base
 * chain. The other overrides set the session stream usages, the preview outputs and callback, the
 * repeating-request wrapper, the reprocess input groups and the single RAW output size.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class FastVideoMode2 extends BaseAppVifCameraMode {
    private static final String TAG = "FastVideoMode";
    public final VideoRecordController recordingController;

    public FastVideoMode2(CameraSession2 session, VModeInfo vModeInfo, RequestTag requestTag,
                          Handler cameraHandler) {
        super(session, vModeInfo, requestTag, cameraHandler);
        VCameraLog.logDebug(TAG, "FastVideoMode Construct E");

        // Created after super() returns, so the executor set up by the base class already
        // exists.
        recordingController = new VideoRecordController(executor);

        VCameraLog.logDebug(TAG, "FastVideoMode Construct X");
    }

    @Override
    public void onSessionCreated() {
        VCameraLog.logDebug(TAG, "startRecording");
        recordingController.startRecording();
    }

    @Override
    public void onRecordStop() {
        VCameraLog.logDebug(TAG, "stopRecording do nothing");
        recordingController.stopRecording();
    }

    @Override
    public ProcessorChain buildProcessorChain() {
        ProcessorChain edit = super.buildProcessorChain();
        // Added after the base chain's entries and before the capture-intent wrapper; it passes
        // the inherited reprocessIds and previewIds into each wrapped request.
        Function<RequestTemplate, RequestTemplate> requestCompose =
                r -> new StreamRoutingRequest(r, reprocessIds, previewIds);
        edit.add(requestCompose);

        Function<RequestTemplate, CaptureIntentTemplate> previewCompose =
                requestTemplate -> new CaptureIntentTemplate(requestTemplate);
        edit.add(previewCompose);

        return edit;
    }

    @Override
    public void initControllers(CameraSessionHost sessionWrapper,
        RequestTemplate previewRequest, RequestTemplate recordingRequest, RequestTemplate snapshotRequest) {
        super.initControllers(sessionWrapper,
        previewRequest, recordingRequest, snapshotRequest);

        // Only the first record surface is used; with no record surfaces configured, the
        // controller is set up with a null surface.
        Surface surface = null;
        if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
            surface = (Surface) configure.getRecordSurface().get(0);
        }

        recordingController.setup(sessionWrapper, recordingRequest, surface);
    }

    @Override
    public final void setSessionStreamUsage(int size, int yuvStreamSize) {
        // Array layout: index 0 holds streamCount, index 1 is always 1, index 2 is 6 when a record
        // surface list exists, and the rest are 0. Example: size 2 and yuvStreamSize 1 give
        // streamCount 3 and [3, 1, 6, 0]. streamCount must be at least 1, because index 1 is
        // always written.
        int streamCount = size + yuvStreamSize;
        int usageCount = streamCount + 1;
        // First entry holds the stream count, followed by one usage per stream
        Integer[] streamUsages = new Integer[usageCount];
        streamUsages[0] = streamCount;
        streamUsages[1] = 1;
        for (int i = 2; i < usageCount; i++) {
            if (configure.getRecordSurface() != null && i == 2) {
                streamUsages[i] = 6;
            } else {
                streamUsages[i] = 0;
            }
        }

        VCameraLog.logDebug(TAG, "FastVideoMode setStreamUsage: " + Arrays.toString(streamUsages));
        configure.setSessionParameter(CameraRequestKeys.streamsUsage, streamUsages);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate rt) {
        // Preview outputs
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        // A null preview list adds no surfaces, but the capture callback is still attached below.
        if (previewSurfaces != null) {
            rt.surfaces.addAll(previewSurfaces);
        }

        BaseCaptureCallback2 callback = new BaseCaptureCallback2(this);
        rt.listeners.add(callback);
        BaseCameraMode.attachCallback(rt);
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate request) {
        // Repeating requests get an AE-mode builder fed from the metering controller's value
        // provider.
        return new AeModeRequestBuilder(request, new FieldSupplier(meteringController.valueProvider));
    }

    @Override
    public final void configureSurfaces(ArrayList surfaces, Size previewSize, VCameraModeListener listener) {
        VCameraLog.logDebug(TAG, "startSession E");
        // The switch tests the value returned by IntUtils.decrementChecked, not vifType itself.
        // Case 1 throws, case 2 starts a RAW session, and any other value starts nothing but still
        // logs the exit.
        int vifType = IntUtils.decrementChecked(cameraInfo.vifType);
        switch (vifType) {
            case 1: // YUV VIF is not supported
                VCameraLog.throwRuntime("FastVideo3.0 don`t support yuv vif.");
                // If throwRuntime ever returns, throw null raises a NullPointerException, so case
                // 1 can never fall through into case 2.
                throw null;
            case 2: // RAW VIF
                startRawVifSession(surfaces, previewSize, listener);
                break;
        }
        VCameraLog.logDebug(TAG, "startSession X");
    }

    @Override
    public final FlagHolder createOutputConfig(int outputIndex, String id) {
        // outputIndex and id are ignored; every config is visible, disabled and saved.
        FlagHolder config = new FlagHolder();
        config.visible = true;
        config.enabled = false;
        config.saved = true;
        return config;
    }

    @Override
    public final ArrayList createInputGroups(Map dualCameraConfig) {
        ArrayList<ReprocessGroup> inputGroups = new ArrayList<>();
        // Builds one ReprocessGroup per map entry, with the key cast to String as the APU type and
        // the value cast to List as the input configs. Every group gets default options and
        // inputType 12.
        for (Map.Entry entry : (Set<Map.Entry>) dualCameraConfig.entrySet()) {
            String apuType = (String) entry.getKey();
            List inputConfigs = (List) entry.getValue();
            ReprocessGroup inputGroup = new ReprocessGroup(apuType, inputConfigs, ReprocessOptions.getDefault());
            inputGroup.inputType = 12;

            inputGroups.add(inputGroup);
        }
        return inputGroups;
    }

    @Override
    public final List getRawOutputSizes(String cameraId, Size previewSize) {
        // Tolerance for matching 16:9. For example, 4000x2250 gives 1.7778 and passes, while
        // 4000x3000 gives 1.3333 and is skipped.
        final double EPSILON = 0.01;
        float ratio;

        CameraCharacteristicsInfo characteristicsInfo = AlgoServiceHolder.getCameraSpec(cameraId);
        Size[] supportRawSize = characteristicsInfo.getSensorModeSizes();
        Size pixelSize = characteristicsInfo.getPixelArraySize();

        int outputSize[] = {0, 0}; // width and height
        for(int i = 0; i < supportRawSize.length; i++) {
            // pick the widest 16:9 size that is not wider than the pixel array
            if(supportRawSize[i].getWidth() > pixelSize.getWidth()){
                continue;
            }

            ratio = (float)supportRawSize[i].getWidth() / supportRawSize[i].getHeight();
            if (Math.abs(ratio - 1.7777778f) > EPSILON) {
                continue;
            }

            // Only a strictly wider width replaces the current pick, so among equal widths the
            // first size listed wins.
            if(outputSize[0] < supportRawSize[i].getWidth()){
                outputSize[0] = supportRawSize[i].getWidth();
                outputSize[1] = supportRawSize[i].getHeight();
            }
        }

        Size rawSize;
        // If no 16:9 sensor-mode size fits within the pixel-array width, the full pixel-array size
        // is used instead. The list always holds exactly one size.
        if(outputSize[0] != 0 && outputSize[1] != 0){
            rawSize = new Size(outputSize[0], outputSize[1]);
        }else{
            rawSize = pixelSize;
        }

        return Collections.singletonList(rawSize);
    }
}
