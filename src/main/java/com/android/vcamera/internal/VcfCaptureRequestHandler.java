/*
 * Turns the commands and values collected by CameraParameterController into one still-capture
 * request per dispatchCapture call and submits it through the camera's snap pipeline. beginCapture
 * queues a reset of those collections on the executor. dispatchCapture picks the template kept in
 * tertiaryRequest and applies pending standard parameters, listener and mode commands, image
 * format flags, slow sync flash and capture ids. It then builds the request. The result is packed
 * into a SnapPipelineBuilder config with CaptureCallbacks, and the calling thread blocks until the
 * submitted snap task finishes.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * VcfCaptureRequestHandler：根据 VCF 模式下发的命令与参数构建拍照请求，并提交拍照任务。
 * */
public class VcfCaptureRequestHandler extends CameraParameterController {

    /**
     * Each entry receives the ComponentHolder2 event in dispatchToListeners, and the constructor
     * adds one ReferenceYuvAlgoCaptureCommand. The list is raw, so an entry that is not an
     * EventListener fails with ClassCastException only at dispatch.
     */
    public final ArrayList listeners;

    public VcfCaptureRequestHandler(VModeInfo artConfig, FieldSupplier settings, CameraCommandExecutor zoomState, AfScanController resultCallback) {
        super(artConfig, settings, zoomState, resultCallback);

        ArrayList list = new ArrayList();
        list.add(new ReferenceYuvAlgoCaptureCommand());
        listeners = list;
    }

    @Override
    public void beginCapture() {
        // The reset is queued on the executor, so beginCapture returns before the collections are
        // cleared.
        executor.execute(() -> {
            Surface extSurface = null;
            VCameraLog.logDebug("VcfCaptureParameter", "executor begin with ext surface: " + extSurface);
            commands.clear();
            modeCommands.clear();
            // Only pendingParams is null-checked; the other collections are cleared
            // unconditionally.
            ArrayList pendingParams = super.pendingParams;
            if (pendingParams != null) {
                pendingParams.clear();
            }

            commandValues.clear();
        });
    }

    @Override
    public final void dispatchCapture(long captureId, CaptureListener callback, Handler handler) {
        VCameraLog.logCapture("receive capture request.");
        VCameraLog.logCaptureWithId("VcfCaptureParameter", captureId, " config capture request E ");
        // Long-shot mode depends only on whether the key is present, not on its value.
        boolean longShot = commandValues.containsKey(VivoRequestKeys.CAPTURE_LONG_SHOT);
        RequestTemplate template;
        if (longShot) {
            // A changed request id starts a new long-shot template from the primary, dropping the
            // cached builder. Otherwise the previous tertiaryRequest is reused, and the cast below
            // requires it to be a LongShotRequestTemplate.
            if (super.requestIdChanged) {
                LongShotRequestTemplate longShotRequestTemplate = new LongShotRequestTemplate(super.primaryRequest);
                template = longShotRequestTemplate;
            } else {
                template = super.tertiaryRequest;
            }
        } else {
            RequestTemplate requestTemplate = new RequestTemplate(super.primaryRequest);
            template = requestTemplate;
        }

        super.tertiaryRequest = template;
        // Pending standard parameters go in only before a template's first build, never into an
        // already cached long-shot builder.
        if (!longShot || ((LongShotRequestTemplate) super.tertiaryRequest).cachedTemplate == null) {
            ArrayList pendingParams = super.pendingParams;
            if (pendingParams != null && !pendingParams.isEmpty()) {
                VCameraLog.logDebug("VcfCaptureParameter", "mGoogleParameters size: " + super.pendingParams.size());
                pendingParams = super.pendingParams;
                pendingParams.forEach((Consumer<RequestSetting>) this::applyGoogleParameter);
            }
        }

        ParamsHolder paramsHolder = new ParamsHolder(captureId);
        CaptureResultHolder resultHolder = new CaptureResultHolder();
        String modeName = super.session.modeName;
        resultHolder.setParam(CaptureState2.modeNameKey, modeName);
        CaptureState2 captureState = resultHolder.params;
        CaptureResult lastResult = super.lastResult;
        captureState.lastResult = lastResult;
        int i = 0;
        resultHolder.setParam(CaptureState2.baseValueKey, 0);
        ComponentHolder2 componentHolder2 = new ComponentHolder2();
        // Listeners run before the mode commands, and both see the tertiaryRequest chosen above.
        dispatchToListeners(paramsHolder, resultHolder, componentHolder2);
        ArrayList modeCommands = super.modeCommands;
        // Appended last, so it runs after every command already queued. modeCommands is cleared
        // only by beginCapture, so each dispatch without a beginCapture in between appends another
        // one.
        modeCommands.add(new Pair2(new TrackCaptureCommand(), null));
        modeCommands = super.modeCommands;
        modeCommands.forEach((consumer) -> applyCommand(paramsHolder, resultHolder, captureId, (Pair2) consumer));

        // 获取拍照配置参数存储
        Object saveProrawValue = commandValues.get(VivoRequestKeys.SAVE_PRORAW);
        VCameraLog.logCaptureWithId("VcfCaptureParameter", captureId, "config capture commandValue:" + saveProrawValue);
        // Only a Boolean true sets the flag; absent or false leaves it unset.
        if (saveProrawValue != null && (Boolean) saveProrawValue) {
            paramsHolder.params.setVivoValue(VivoCaptureRequest.saveProrawBuffer, true);
        }

        if (!longShot ||
                ((LongShotRequestTemplate) super.tertiaryRequest).cachedTemplate == null) {
            addOutputSurfaces(super.tertiaryRequest);
        }

        // The format comes from the image reader behind the first surface of the session host; an
        // empty surface list throws IndexOutOfBoundsException.
        int imageFormat = super.params.getStreamForSurface((Surface) super.params.getAllSurfaces().get(0)).readerHolder.imageReader.getImageFormat();
        LogUtil.logValue(imageFormat, "imageFormat in VcfCaptureParameter: ", "VcfCaptureParameter");
        paramsHolder.params.setVivoValue(VivoCaptureRequest.vifImageFormat, imageFormat);
        // Runs before aeCaptureCommand is read, so the slow sync value reflects the converged state.
        waitForConvergence();
        RequestTemplate requestTemplate = super.primaryRequest;
        CaptureRequest.Key<Integer> key = CameraRequestKeys.slowSyncFlash;
        AeCaptureCommand convergenceInfo = super.convergenceController.aeCaptureCommand;
        int slowSyncValue = 0;
        if (convergenceInfo != null) {
            boolean isEnabled = convergenceInfo.slowFlash;
            slowSyncValue = (isEnabled ? 1 : 0);
        }

        // Set on the primary template: 1 after a slow flash precapture, otherwise 0. It
        // reaches templates copied from the primary later.
        requestTemplate.setParameter(key, Suppliers.ofConstant(slowSyncValue));
        // Becomes true when captureIdCapability holds any non-null value, even Boolean.FALSE.
        AtomicReference<Boolean> atomicReference = new AtomicReference<>(Boolean.FALSE);
        Optional.ofNullable((Boolean)paramsHolder.params.getVivoValue(VivoCaptureRequest.captureIdCapability))
                .ifPresent(value -> atomicReference.set(Boolean.TRUE));
        VCameraLog.logCaptureWithId("VcfCaptureParameter", (long) captureId, "vifEnable: " + atomicReference);
        VCameraLog.logDebug("VcfCaptureParameter", "vifEnable captureId: " + captureId);
        RequestTemplate requestTemplate2 = super.tertiaryRequest;
        CaptureRequest.Key<Long> key2 = CameraRequestKeys.captureId;
        Long aLong = captureId;
        // Example: captureId 42 without that capability puts 0 under captureId but 42 under
        // globalCaptureId, which always gets the real id.
        if (!atomicReference.get()) {
            aLong = (long) i;
        }
        requestTemplate2.setParameter(key2, Suppliers.ofConstant(aLong));
        requestTemplate2 = super.tertiaryRequest;
        key2 = CameraRequestKeys.globalCaptureId;
        aLong = captureId;
        requestTemplate2.setParameter(key2, Suppliers.ofConstant(aLong));
        CaptureState2 captureState2 = resultHolder.params;
        VivoCaptureRequest vivoCaptureRequest = paramsHolder.params;
        // Start time for the template cost log, covering the timestamp step and the build.
        long currentMillis = System.currentTimeMillis();
        CameraParameterController.applyTimestamp(captureId, super.tertiaryRequest);
        RequestTemplate requestTemplate3 = super.tertiaryRequest;
        StreamType2 streamType = super.callback;

        // 即将构建请求
        RequestBuilder captureRequestBuilder = requestTemplate3.buildRequest(streamType);
        CaptureRequestBuilderWrapper eventRecord = captureRequestBuilder.requestWrapper;
        // Binds this capture's CaptureState2 as the wrapper's frameCallback; with no wrapper
        // nothing is bound.
        if (eventRecord != null) {
            eventRecord.frameCallback = captureState2;
        }

        CaptureConfig captureConfig = captureRequestBuilder.build();
        VCameraLog.logCaptureWithId("VcfCaptureParameter", captureId, " capture one frame.");
        VCameraLog.logCaptureWithId("VcfCaptureParameter", captureId, " config template cost: " + (System.currentTimeMillis() - currentMillis));
        CaptureRequest.Key<Integer> currentUiModule = CameraRequestKeys.currentUiModule;
        eventRecord = captureRequestBuilder.requestWrapper;
        VCameraLog.logDebug("VcfCaptureParameter", "submit captureId:" + captureId + " moduleId:" + (eventRecord != null ? eventRecord.getParameter(currentUiModule) : null));
        CameraBootstrap cameraBootstrap = CameraBootstrap.getInstance();

        cameraBootstrap.getClass();
        SnapPipelineBuilder snapPipelineBuilder = new SnapPipelineBuilder();
        RawDataCallback snapPipeline = cameraBootstrap.cameraConfig;
        CaptureState captureState3 = snapPipelineBuilder.config;
        captureState3.settings = snapPipeline;
        captureState3.captureFormat = 16;
        // The config's timestamp field receives the capture id, not a clock reading.
        captureState3.timestamp = captureId;
        snapPipelineBuilder.snapMode = 1;
        String cameraIdWithConfig = super.params.getConfig().getInstanceId();
        captureState3.cameraId = cameraIdWithConfig;
        String cameraType = super.session.cameraType;
        captureState3.physicalCameraId = cameraType;
        captureState3.captureConfig = captureConfig;

        // 结果回调
        CaptureCallbacks captureCallbacks = new CaptureCallbacks(this, callback, handler);
        captureState3.captureHandler = captureCallbacks;
        CameraSessionHost params = super.params;
        captureState3.sessionHost = params;
        captureState3.captureTemplate = super.tertiaryRequest;
        captureState3.captureSession = super.session.previewSession;
        captureState3.subState = captureState2;
        captureState3.vivoRequest = vivoCaptureRequest;

        SnapTask snapTask = snapPipelineBuilder.createSnapProcessor();
        // 提交拍照任务并等待其执行完成
        Future<?> future = CameraBootstrap.getInstance().cameraImpl.submitAndWait(snapTask);
        try {
            // Blocks the calling thread until the snap task ends. Execution failures and
            // interrupts are only printed, and dispatchCapture returns normally either way.
            future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void bindOutputs(CameraSessionHost captureOptions, Surface previewSurface, RequestTemplate requestTemplate, RequestTemplate secondaryRequest, StreamType2 callback) {
        super.bindOutputs(captureOptions, previewSurface, requestTemplate, secondaryRequest, callback);
    }

    public void addOutputSurfaces(RequestTemplate template) {
        // Appends every surface of the session host to outputSurfaces; nothing is removed or
        // deduplicated.
        List surfaceList = super.params.getAllSurfaces();
        template.outputSurfaces.addAll(surfaceList);

    }

    public final void applyCommand(ParamsHolder paramsHolder, CaptureResultHolder resultHolder, long captureId, Pair2 commandWrapper) {
        // Only the pair's first element is used, cast to BaseTask, and it runs against the current
        // tertiaryRequest and the shared result holder.
        BaseTask innerRunnable = (BaseTask) commandWrapper.first;
        CameraCharacteristicsInfo cameraInfo2 = super.session.cameraInfo;

        RequestTemplate template = super.tertiaryRequest;
        HashMap vendorParams = new HashMap();
        HashSet hashSet = new HashSet();
        HashMap viveParams = new HashMap();

        Object idToVendorMap = vendorParams.put(VendorResultKeys.captureIdKey, captureId);
        innerRunnable.apply(template, resultHolder);
        VCameraLog.logCaptureWithId("VcfCaptureParameter", captureId, " config capture command: " + innerRunnable);
    }

    public final void dispatchToListeners(ParamsHolder paramsHolder, CaptureResultHolder resultHolder, ComponentHolder2 eventData) {
        // The event carries the current tertiaryRequest, so this must run after dispatchCapture
        // has chosen it.
        eventData.component = super.tertiaryRequest;
        eventData.secondComponent = paramsHolder;
        eventData.fifthComponent = super.session;
        eventData.thirdComponent = resultHolder;
        // Passes the live commandValues map, so a listener's changes are visible to later reads
        // such as the SAVE_PRORAW lookup.
        eventData.componentMap = super.commandValues;
        listeners.forEach((listener) -> ((EventListener) listener).onEvent(eventData));
    }

    public final void applyGoogleParameter(RequestSetting googleParameter) {
        // Each value becomes a constant supplier; on a LongShotRequestTemplate this goes through
        // its queuing setParameter.
        super.tertiaryRequest.setParameter(googleParameter.key, Suppliers.ofConstant((Object)googleParameter.value));
        VCameraLog.logCapture(" capture google parameter: " + googleParameter.key.getName() + " value: " + googleParameter.value);
    }

}
