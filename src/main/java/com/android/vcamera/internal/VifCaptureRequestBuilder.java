/*
 * Capture controller for a camera mode that builds one still-capture request and submits it as a
 * snapshot task. dispatchCapture starts from a copy of the primary template, or a long-shot
 * template, then adds the reader surface and queued Google parameters. It applies mode commands,
 * default surfaces and queued commands, waits for convergence, adjusts for slow flash, and picks
 * camera characteristics for SAT or bokeh sessions. It then runs the fixed pre-processors, builds
 * the request, runs the post-processors on the built builder, and fills and submits a snapshot
 * config. tertiaryRequest and the command collections live in the base class, and beginCapture
 * clears the collections on the executor.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class VifCaptureRequestBuilder extends CameraParameterController {

    /**
     * Run in list order by runPreProcessors before the request is built. All of them share one
     * ComponentHolder2.
     */
    public final ArrayList<EventListener> preProcessors;
    /**
     * Run in list order by runPostProcessors after the build, on the same holder, once
     * sixthComponent holds the built builder.
     */
    public final ArrayList<EventListener> postProcessors;

    /**
     * Fixed at construction from the session's mode name. When long shot is off, it sets the
     * snapshot's last frame id to Long.MAX_VALUE.
     */
    public final boolean superPanorama;
    /**
     * Passed to the pre-processors as fourthComponent and to the capture callbacks.
     */
    public BaseSatZoomController listener;

    public VifCaptureRequestBuilder(VModeInfo session, FieldSupplier applier, CameraCommandExecutor requestor, AfScanController strategy) {
        super(session, applier, requestor, strategy);
        ArrayList<EventListener> preList = new ArrayList<>();
        preList.add(new FusionCaptureCommand());
        preList.add(new AlgorithmCaptureResultCommand());
        preList.add(new ReferenceYuvAlgoCommonCaptureCommand());
        this.preProcessors = preList;
        ArrayList<EventListener> postList = new ArrayList<>();
        postList.add(new ZslReferenceTargetCommand());
        postList.add(new ProcessEventHandler());
        this.postProcessors = postList;
        // equals is called on the constant, so a null mode name gives false.
        this.superPanorama = "SuperPanorama".equals(session.modeName);
    }

    @Override
    public void beginCapture() {
        // Clearing is queued on the executor instead of done on the caller's thread, so it is
        // ordered with other executor work.
        executor.execute(() -> {
            VCameraLog.logDebug("VifCaptureParameter", "executor begin with ext surface: " + null);
            commands.clear();
            modeCommands.clear();
            // pendingParams may be null, so it is checked. The other collections are cleared
            // unconditionally.
            if (pendingParams != null) {
                pendingParams.clear();
            }
            commandValues.clear();
        });
    }

    @Override
    public final void dispatchCapture(long requestId, CaptureListener listener, Handler handler) {
        final String TAG = "VifCaptureParameter";
        VCameraLog.logCapture("receive capture request.");
        VCameraLog.logCaptureWithId(TAG, requestId, " config capture request E ");
        CaptureTrace.beginSection("config capture request");

        AutoAnalyseLogger.logEnterWithExitCount(requestId, 1, "capture E.", 1, EventExitType.ONE_TO_ONE);
        AutoAnalyseLogger.logEnter(requestId, 2, "config capture request E.");

        int facingType = session.facingType;

        onFrameStart(requestId);

        // Long shot counts as on whenever the key is present in commandValues, whatever its value.
        boolean enableLongShot = commandValues.containsKey(VivoRequestKeys.CAPTURE_LONG_SHOT);
        if (enableLongShot) {
            // A new long-shot template is made only when requestIdChanged is set. Otherwise the
            // previous tertiaryRequest is reused with its cachedTemplate and lastFrameId.
            if (requestIdChanged) {
                tertiaryRequest = new LongShotRequestTemplate(primaryRequest);
                ((LongShotRequestTemplate) tertiaryRequest).lastFrameId = requestId;
            }
        } else {
            // Without long shot, a fresh copy of the primary template is made for every capture.
            tertiaryRequest = new RequestTemplate(primaryRequest);
        }

        // Skipped only for long shot with a cached template. Example: long shot on with
        // cachedTemplate set skips the reader surface, the Google parameters and the default
        // surfaces below; long shot off always runs them.
        if (!(enableLongShot && ((LongShotRequestTemplate) tertiaryRequest).cachedTemplate != null)) {
            // This is the base-class session host, not the local ParamsHolder declared below.
            if (params.getRequestBuilder() != null) {
                Surface surface = params.getRequestBuilder().imageReader.getSurface();

                if (surface != null) {
                    tertiaryRequest.surfaces.add(surface);
                }
            }

            // Each pending parameter is set on tertiaryRequest as a constant through
            // applyGoogleParameter.
            if (pendingParams != null && !pendingParams.isEmpty()) {
                VCameraLog.logDebug(TAG, "mGoogleParameters size: " + pendingParams.size());
                pendingParams.forEach(param -> applyGoogleParameter((RequestSetting) param));
            }
        }
        // A per-request holder that shadows the params field from here on; the session host is
        // reached as this.params below.
        ParamsHolder params = new ParamsHolder(requestId);
        CaptureResultHolder captureResultHolder = new CaptureResultHolder();
        captureResultHolder.setParam(CaptureState2.modeNameKey, session.modeName);
        captureResultHolder.params.lastResult = lastResult;
        captureResultHolder.setParam(CaptureState2.baseValueKey, 0);

        DefaultConfig defaultConfig = new DefaultConfig(requestId);

        // Mode commands apply before the default surfaces and queued commands. Each pair's first
        // element is the task that edits the template and the result holder.
        modeCommands.forEach(loaderTest -> {
            BaseTask service = (BaseTask) ((Pair2) loaderTest).first;
            CameraCharacteristicsInfo config = session.cameraInfo;
            service.apply(tertiaryRequest, captureResultHolder);
            VCameraLog.logCaptureWithId(TAG, requestId, " config capture command: " + service);
        });

        if (!(enableLongShot && ((LongShotRequestTemplate) tertiaryRequest).cachedTemplate != null)) {
            addDefaultSurfaces(tertiaryRequest);
        }

        // Queued commands apply in insertion order, after the default surfaces.
        commands.forEach(handler2 -> {
            ((BaseTask) ((Pair2) handler2).first).apply(tertiaryRequest, captureResultHolder);
        });
        // Called after every command has been applied. The AE command read next comes from the
        // convergence controller.
        waitForConvergence();

        AeCaptureCommand aeCaptureCommand = convergenceController.aeCaptureCommand;
        boolean slowFlash = aeCaptureCommand != null && aeCaptureCommand.slowFlash;

        // Slow flash forces a single-frame capture: one request index, no parameter set, one total
        // frame and zero raw algorithm frames. The flag is also recorded in the result holder.
        if (slowFlash) {
            VCameraLog.logDebug(TAG, "slow flash capture");
            tertiaryRequest.setParameter(CameraRequestKeys.limitSingleCapture, Suppliers.ofConstant(1));
            tertiaryRequest.requestIndex = 1;
            tertiaryRequest.paramSet = null;
            params.params.setVivoValue(VivoCaptureRequest.totalFrameNumber, 1);
            params.params.setVivoValue(VivoCaptureRequest.rawAlgoRequiredNumber, 0);
            captureResultHolder.setParam(CaptureState2.slowFlashKey, 1);
        }
        // The first output surface decides the physical camera, so outputSurfaces must not be
        // empty here or get(0) throws.
        Surface surface0 = (Surface) tertiaryRequest.outputSurfaces.get(0);
        CameraCharacteristicsInfo cameraInfo = session.cameraInfo;
        CameraCharacteristics cameraCharacteristics = cameraInfo.characteristics;
        String physicalCameraId = this.params.getPhysicalIdForSurface(surface0);
        // For SAT sessions, the characteristics come from the physical camera behind that first
        // surface.
        if (session.cameraType.equals("SAT")) {
            cameraCharacteristics = AlgoServiceHolder.getCameraSpec(physicalCameraId).characteristics;
            VCameraLog.logDebug(TAG, "sat need current capture physicalId: " + physicalCameraId);
        }
        // For a multi-camera bokeh session, the characteristics come from the camera found by
        // facing and type alias.
        if ("MultiCamera".equals(cameraInfo.cameraType) && session.cameraType.contains("Bokeh")) {
            String rearCameraId = AlgoServiceHolder.getCameraId(session.facingType, CameraCharacteristicsInfo.getCameraTypeAlias(session.cameraType));
            cameraCharacteristics = AlgoServiceHolder.getCameraSpec(rearCameraId).characteristics;
            VCameraLog.logDebug(TAG, "bokeh need current capture physicalId: " + rearCameraId);
        }

        // defaultConfig goes in as seventhComponent. runPreProcessors fills the other slots before
        // any pre-processor runs.
        ComponentHolder2 components = new ComponentHolder2();
        components.seventhComponent = defaultConfig;
        runPreProcessors(params, captureResultHolder, components);
        onRequestBuilt(params);
        final VivoCaptureRequest vivoParam = params.params;
        CaptureState2 contextParams = captureResultHolder.params;
        VCameraLog.logCaptureWithId(TAG, requestId, "config capture request X with capture target size: " + tertiaryRequest.outputSurfaces.size());
        // vifType 3 also submits a reference count on a batch session manager through that
        // manager's executor.
        if (session.vifType == 3) {
            BaseSessionManager instanceByModeName = ReprocessorFactory.createForType();
            VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "addRef");
            ((TimerCommandExecutor) instanceByModeName.commandExecutor).submit(new BatchSessionRefCounter(instanceByModeName));
        }

        CaptureTrace.beginSection("create capture requests");
        // The timestamp is applied to the template before it is turned into a request builder.
        CameraParameterController.applyTimestamp(requestId, tertiaryRequest);
        RequestBuilder captureRequestBuilder = tertiaryRequest.buildRequestWithIndex(callback);
        CaptureRequestBuilderWrapper wrapper = captureRequestBuilder.requestWrapper;
        // The wrapper may be null. When present, it gets the result holder's state as its frame
        // callback.
        if (wrapper != null) {
            wrapper.frameCallback = contextParams;
        }

        VCameraLog.logCaptureWithId(TAG, requestId, " capture frameCount is " + tertiaryRequest.requestIndex);
        AutoAnalyseLogger.logEnterWithExitCount(requestId, 4, "Send capture request multi frame " + tertiaryRequest.requestIndex + " E.", tertiaryRequest.requestIndex, EventExitType.ONE_TO_MORE);
        CaptureConfig captureConfig = captureRequestBuilder.build();
        // Post-processors see the built builder, while pre-processors saw only the template.
        runPostProcessors(captureConfig.requestBuilder, components);
        CaptureTrace.endSection("create capture requests");
        CameraBootstrap instance = CameraBootstrap.getInstance();
        RawDataCallback config2 = instance.cameraConfig;
        SnapPipelineBuilder snapBuilder = new SnapPipelineBuilder();
        CaptureState config3 = snapBuilder.config;
        config3.settings = config2;
        // Maps vifType to a capture format: 3 gives 2, 2 gives 4, and any other value, such as 0
        // or 1, gives 8.
        int snapType;
        int vifType = session.vifType;
        if (vifType == 3) {
            snapType = 2;
        } else if (vifType == 2) {
            snapType = 4;
        } else {
            snapType = 8;
        }
        config3.captureFormat = snapType;
        config3.timestamp = requestId;
        snapBuilder.snapMode = 1;
        String cameraId = this.params.getConfig().getInstanceId();
        config3.cameraId = cameraId;

        // Filled with the session's camera type string, not the id looked up from the surface.
        config3.physicalCameraId = session.cameraType;
        config3.captureConfig = captureConfig;
        config3.captureHandler = new CaptureCallbacks(this, listener, handler);
        config3.sessionHost = this.params;
        config3.captureTemplate = tertiaryRequest;
        config3.captureSession = session.previewSession;
        config3.subState = contextParams;
        config3.vivoRequest = vivoParam;
        config3.modeName = session.modeName;
        config3.defaultConfig = defaultConfig;
        // Long shot uses the template's last frame id, and super panorama uses Long.MAX_VALUE.
        // Otherwise the config's own value is kept.
        if (enableLongShot) {
            config3.lastFrameId = ((LongShotRequestTemplate) tertiaryRequest).lastFrameId;
        } else if (this.superPanorama) {
            config3.lastFrameId = Long.MAX_VALUE;
        }
        // Taken from instanceCount, separate from the capture requestId stored as the timestamp.
        config3.requestId = instanceCount.get();
        config3.characteristics = cameraCharacteristics;
        Object obj = this.session.lock;
        // session.lock is used as the capture size only when it holds a Size. Any other value
        // leaves captureSize unset.
        if (obj != null && (obj instanceof Size)) {
            snapBuilder.config.captureSize = (Size) obj;
        }
        SnapTask processor = snapBuilder.createSnapProcessor();
        // Sent with submitAndWait, so the exit log and trace end run only after that call returns.
        CameraBootstrap.getInstance().cameraImpl.submitAndWait(processor);
        AutoAnalyseLogger.logExit(requestId, 2, " config capture request X");
        CaptureTrace.endSection("config capture request");
    }

    // Hook for subclasses
    public void onFrameStart(long requestId) {
    }

    // Hook for subclasses
    public void onRequestBuilt(ParamsHolder params) {
    }

    /**
     * Fills the shared holder with the template, this request's params, the session, the result
     * holder and the listener, then calls each pre-processor. tertiaryRequest must already be
     * final for this capture.
     */
    public final void runPreProcessors(ParamsHolder params, CaptureResultHolder resultHolder, ComponentHolder2 components) {
        components.component = tertiaryRequest;
        components.secondComponent = params;
        components.fifthComponent = session;
        components.thirdComponent = resultHolder;
        components.fourthComponent = listener;
        preProcessors.forEach(listener -> listener.onEvent(components));
    }

    /**
     * Wraps the value in a constant supplier, so the template reads the same value each time.
     */
    public final void applyGoogleParameter(RequestSetting param) {
        tertiaryRequest.setParameter(param.key, Suppliers.ofConstant(param.value));
        VCameraLog.logCapture(" capture google parameter: " + param.key.getName() + " value: " + param.value);
    }

    /**
     * Adds the built builder as sixthComponent to the holder already filled by runPreProcessors,
     * then calls each post-processor.
     */
    public final void runPostProcessors(CaptureRequestBuilderWrapper builder, ComponentHolder2 components) {
        components.sixthComponent = builder;
        postProcessors.forEach(listener -> listener.onEvent(components));
    }

    @Override
    public final void bindOutputs(CameraSessionHost host, Surface surface, RequestTemplate request, RequestTemplate secondRequest, StreamType2 streamType) {
        super.bindOutputs(host, surface, request, secondRequest, streamType);
    }

    /**
     * Appends every surface from the session host to the request's output list and keeps any
     * entries already there.
     */
    public void addDefaultSurfaces(RequestTemplate request) {
        List list = params.getAllSurfaces();
        request.outputSurfaces.addAll(list);
    }
}
