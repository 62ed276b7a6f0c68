/*
 * Base for camera modes: it builds the chain of capture request templates, binds the focus,
 * exposure, white-balance, flash and zoom controllers to those templates, and sends user actions
 * to the controllers. The constructor creates the controllers on the inherited executor and then
 * asks the subclass for its preview and capture controllers. setCameraDevice later builds the base
 * request from buildProcessorChain, derives the preview and repeating requests from it, and passes
 * all three to initControllers and then submitStillCapture. Controllers and templates share value
 * holders, so a setter such as setAfMode changes what later requests carry. The lock and unlock
 * methods execute commands that initControllers stored, so they rely on setCameraDevice having run
 * first.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import com.android.vcamera.mode.manager.ModeConfigure;
import com.android.vcamera.third.param.constant.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCameraMode extends CameraDeviceHolder {

    /**
     * Reader made by setupImageReader; null before that and again after releaseResources.
     */
    public DeferredCloseImageReader imageReader;
    /**
     * Surface of the current reader; it is added to the capture surface list and to the preview
     * request, and removed from the list when the reader is replaced.
     */
    public Surface readerSurface;

    /**
     * Built by the subclass's createCaptureController during construction; submitStillCapture
     * binds it to the configured preview surface.
     */
    public final CameraParameterController captureController;

    /**
     * Holds the PreviewStopCommand that initControllers stores in it.
     */
    public final ExecutorTask requestBuilder;

    /**
     * Flash state; its valueProvider is read both by the flash template in the chain and by the
     * repeating request wrapper.
     */
    public final FlashController meteringController;

    /**
     * White-balance commands: initControllers stores the lock task in session and the unlock task
     * in request, and lockAwb and onModeReady execute them.
     */
    public final SessionBundle surfaceHolder;

    public BaseCameraMode(CameraSession2 session,
                          VModeInfo viewController,
                          RequestTag requestTag,
                          Handler previewHandler) {
        super(session, viewController, requestTag, previewHandler);
        VCameraLog.logDebug("BaseCameraMode", "BaseCameraMode Construct E");

        // Each controller is given the same inherited executor.
        requestBuilder = new ExecutorTask(executor);
        meteringController = new FlashController(executor);
        reprocessController = new AfScanController(characteristicsHolder, executor, this);
        videoParams = new CameraSessionState(characteristicsHolder, executor);
        photoParams = new BaseZoomController(characteristicsHolder, executor);
        surfaceHolder = new SessionBundle(executor);

        // These subclass factories run last and before the subclass's own field initializers, so
        // overrides must not depend on subclass fields; the controllers created above are already
        // available to them.
        cameraSettings = createPreviewController();
        captureController = createCaptureController();

        VCameraLog.logDebug("BaseCameraMode", "BaseCameraMode Construct X");
    }

    /**
     * Called once from the constructor; the result becomes cameraSettings, which
     * submitStillCapture binds to the requests and setRecordingEnabled edits.
     */
    public abstract RepeatingParameterExecutor createPreviewController();

    public abstract CameraParameterController createCaptureController();

    /**
     * Steps run in a fixed order: session parameters and the customizeBaseRequest hook are applied
     * to baseRequest before either wrapper receives it. The controllers get previewRequest only
     * after attachPreviewOutputs has added its surfaces and listeners.
     */
    @Override
    public void setCameraDevice(CameraSessionHost session) {
        VCameraLog.logDebug("BaseCameraMode", "onConfigureTemplate E");

        ProcessorChain processorChain = buildProcessorChain();
        RequestTemplate baseRequest = processorChain.head;

        List<KeyValue> keyValueList = configure.getSessionParameter();
        // Pairs are applied in list order, and an empty list sets nothing; getSessionParameter
        // must not return null, or the for-each loop throws NullPointerException.
        for(KeyValue kv:keyValueList){
            baseRequest.setGlobalParameter2(kv.key, kv.value);
        }

        customizeBaseRequest(baseRequest);

        RequestTemplate previewRequest = wrapForPreview(baseRequest);
        attachPreviewOutputs(previewRequest);
        RequestTemplate builder = wrapForRepeating(baseRequest);
        customizeSecondaryRequest(builder);

        initControllers(session, baseRequest, previewRequest, builder);
        submitStillCapture(session, baseRequest, previewRequest, builder);

        VCameraLog.logDebug("BaseCameraMode", "onConfigureTemplate X");
    }

    /**
     * Hook that runs after session parameters are set and before the preview and repeating
     * wrappers are made; the default leaves the request as it is.
     */
    public void customizeBaseRequest(RequestTemplate baseRequest) {

    }

    /**
     * Hooks for subclasses; the defaults do nothing.
     */
    @Override
    public void onSessionReady() {
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onPreviewStop() {
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onCaptureStart() {
    }

    @Override
    public void onCaptureEnd() {
    }

    /**
     * Hook that runs on the repeating wrapper after the preview outputs are attached; the default
     * does nothing.
     */
    public void customizeSecondaryRequest(RequestTemplate secondaryRequest) {

    }

    /**
     * Stores the commands that the lock, unlock, metering, flash and white-balance methods execute
     * later; every command except the PreviewStopCommand is built with session and previewRequest.
     */
    public void initControllers(CameraSessionHost session,
                                RequestTemplate baseRequest,
                                RequestTemplate previewRequest,
                                RequestTemplate repeatingRequest) {

        requestBuilder.command = new PreviewStopCommand(session);

        FlashController flashHolder = meteringController;
        flashHolder.flashCommand = new FlashModeCommand(session, previewRequest);

        AfScanController afController = reprocessController;
        afController.afTriggerCommand = new AfScanStartCommand(session, previewRequest, afController);
        // afRegionCommand shares afCallbackProperty, which is the same holder buildProcessorChain
        // passes into the AF scan template.
        afController.afRegionCommand = new AfRegionCommand(session, previewRequest, afController.afCallbackProperty, afController);
        afController.lockAFCommand = new AfPreviewTask(session, previewRequest);
        afController.unlockAFCommand = new PreviewAfRunnable(session, previewRequest);

        CameraSessionState aeController = videoParams;
        // focusState is run by setMeteringArea, and by setAfMode when needSubmit is true;
        // exposureState is run by lockAE and zoomState by unlockAE.
        aeController.focusState = new PreviewFrameTask2(session, previewRequest);
        // lensState gets requestValue, the holder buildProcessorChain passes to the reprocess node
        // as autoFocusParameter; startPreview runs this command.
        aeController.lensState = new PreviewRequestTask(session, aeController.requestValue, previewRequest);
        aeController.exposureState = new PreviewRequestRunner(session, previewRequest);
        aeController.zoomState = new PreviewLockRunnable(session, previewRequest);

        photoParams.configureOutput(session, previewRequest);

        SessionBundle awbController = surfaceHolder;
        VCameraLog.logDebug("AwbController", "init called");
        awbController.session = new AwbLockTask(session, previewRequest);
        awbController.request = new AwbUnlockTask(session, previewRequest);
    }

    public void submitStillCapture(CameraSessionHost session,
                                   RequestTemplate baseRequest,
                                   RequestTemplate previewRequest,
                                   RequestTemplate repeatingRequest) {

        // The preview controller is bound before the capture controller, which gets the repeating
        // request with the STILL_CAPTURE stream type.
        cameraSettings.bindBuilders(session, baseRequest, previewRequest);

        captureController.bindOutputs(session, configure.getPreviewSurface(), repeatingRequest, previewRequest, StreamType2.STILL_CAPTURE);
    }

    public ProcessorChain buildProcessorChain() {

        // The holders are taken out of the controllers first, so templates and controllers share
        // the same objects. For example, setAfMode writes requestFlag, and the reprocess node
        // receives that holder as exposureValueValueHolder.
        ObjectValueHolder flashModeValueProvider = meteringController.valueProvider;
        ObjectValueHolder afCallbackProperty = reprocessController.afCallbackProperty;
        CameraSessionState aeParameter = videoParams;
        ObjectValueHolder autoFocusParameter = aeParameter.requestValue;
        ObjectValueHolder exposureValueValueHolder = aeParameter.requestFlag;
        ProcessorHolder limitDataRecord = photoParams.getSurfaceConfig();
        ValueProvider3 zoomValueProvider = photoParams.getRequestBuilder();

        // Five factory steps are added in order. Each receives a template named baseBuilder and
        // returns a new template built around it, and setCameraDevice uses the chain's head as its
        // base request.
        ProcessorChain processorChain = new ProcessorChain(deviceManager);
        processorChain.add(ImageNode::new);
        processorChain.add(baseBuilder -> new FlashModeRequestTemplate(baseBuilder, flashModeValueProvider, facingProvider));
        processorChain.add(baseBuilder -> new PreviewTemplate(zoomValueProvider, limitDataRecord, baseBuilder));
        // The AF scan and reprocess steps go through overridable methods, so a subclass can
        // replace those two templates and keep the rest of the chain.
        processorChain.add(baseBuilder -> createAfScanTemplate(afCallbackProperty, limitDataRecord, baseBuilder));
        processorChain.add(baseBuilder -> createReprocessNode(autoFocusParameter, limitDataRecord, exposureValueValueHolder, baseBuilder));
        return processorChain;
    }

    public RequestTemplate createAfScanTemplate(ObjectValueHolder afCallbackProperty, ProcessorHolder limitDataRecord, RequestTemplate baseBuilder) {
        return new AFScanRequestTemplate(afCallbackProperty, limitDataRecord, baseBuilder);
    }

    public RequestTemplate createReprocessNode(ObjectValueHolder autoFocusParameter, ProcessorHolder limitDataRecord, ObjectValueHolder exposureValueValueHolder, RequestTemplate baseBuilder) {
        return new ReprocessNodeImpl(baseBuilder, autoFocusParameter, limitDataRecord, exposureValueValueHolder);
    }

    public void setupImageReader(ArrayList<Surface> captureSurfaces) {
        // On a restarted session the old reader is closed and its surface is taken out of
        // captureSurfaces before anything else, so the list does not keep the closed reader's
        // surface.
        if (imageReader != null && readerSurface != null) {
            //In restart session case, close previous ImageReader
            VCameraLog.logDebug("BaseCameraMode", "restart session case,close previous imageReader");
            imageReader.close();
            captureSurfaces.remove(readerSurface);
            readerSurface = null;
        }

        // With vsync render support no reader is created, and attachPreviewOutputs likewise skips
        // adding the reader surface.
        if (configure.isSupportVsyncRender()) {
            VCameraLog.logDebug("BaseCameraMode", "support Vsync Render,no need yuv preview surface");
            return;
        }

        configure.getPreviewSize();
        // YUV_420_888 reader at the RECORD_QUALITY_1080P size that holds up to two images at a
        // time.
        ImageReader reader = ImageReader.newInstance(
                SizeUtil.RECORD_QUALITY_1080P.getWidth(), SizeUtil.RECORD_QUALITY_1080P.getHeight(),
                ImageFormat.YUV_420_888,
                2);
        imageReader = new DeferredCloseImageReader(reader, 0);

        // The same surface is added to captureSurfaces here and to the preview request later by
        // attachPreviewOutputs.
        readerSurface = reader.getSurface();
        captureSurfaces.add(readerSurface);
        // Image callbacks run on previewHandler's thread and pass through ImageAvailableAdapter to
        // a PreviewImageListener for this mode.
        imageReader.imageReader.setOnImageAvailableListener(
                new ImageAvailableAdapter(imageReader, new PreviewImageListener(this)), previewHandler);
    }


    public RequestTemplate wrapForRepeating(RequestTemplate baseRequest) {
        // The supplier reads the flash controller's valueProvider, the same holder the chain's
        // flash template reads.
        return new Camera2CaptureOptions(baseRequest, new FieldSupplier(meteringController.valueProvider));
    }

    public RequestTemplate wrapForPreview(RequestTemplate baseRequest) {
        return new CaptureIntentTemplate(baseRequest);
    }

    /**
     * Adds the configured preview surfaces (skipped when the list is null), then a
     * BaseCaptureCallback2 for this mode, then the autofocus listener from attachCallback, and
     * last the readerSurface set by setupImageReader unless vsync render is supported.
     */
    public void attachPreviewOutputs(RequestTemplate previewRequest) {

        List<Surface> mSurfaces = configure.getPreviewSurfaces();
        if (mSurfaces != null) {
            previewRequest.surfaces.addAll(mSurfaces);
        }

        BaseCaptureCallback2 previewCallback = new BaseCaptureCallback2(this);
        previewRequest.listeners.add(previewCallback);

        attachCallback(previewRequest);

        if (!configure.isSupportVsyncRender()) {
            previewRequest.addSurface(readerSurface);
        }
    }

    public static void attachCallback(RequestTemplate requestTemplate) {
        // Each call adds a new AutoFocusTriggerHandler wrapped in its own SurfaceListenerDelegate.
        AutoFocusTriggerHandler afResultReceiver = new AutoFocusTriggerHandler();
        SurfaceListenerDelegate eCallback = new SurfaceListenerDelegate(afResultReceiver);
        requestTemplate.listeners.add(eCallback);
    }

    // Stabilization flags chosen from the fps support and the QCom EIS setting
    public int getEisFlags() {
        int eis = 0;
        VCameraLog.logDebug("BaseCameraMode", " QComEis: " + configure.getQComEis());

        // Fast shutter support at the configured fps takes precedence, returning 61504 before the
        // EIS setting is compared. Otherwise single EIS gives 61444, double gives 61448 and any
        // other setting gives 0. For example, an fps without fast shutter and a QCOM_EIS_DOUBLE
        // setting give 61448.
        if(cameraInfo.isSupportVideoFastShutterMode(configure.getFps())){
            return 61504;
        }

        ModeConfigure modeConfigure = configure;

        int qcomEisSupport = modeConfigure.getQComEis();
        if (qcomEisSupport == ModeConfigure.QCOM_EIS_SINGLE) {
            eis = 61444;

        } else if (modeConfigure.getQComEis() == ModeConfigure.QCOM_EIS_DOUBLE) {
            eis = 61448;
        }

        return eis;
    }

    /**
     * Enabling adds readerSurface to the preview controller's secondary builder, and disabling
     * removes it as a whole target.
     */
    @Override
    public final void setRecordingEnabled(boolean needEnable) {
        ModeConfigure modeConfigure = new ModeConfigure();
        if (modeConfigure.isSupportVsyncRender()) {
            return;
        }
        RepeatingParameterExecutor controller = cameraSettings;
        Surface targetSurface = readerSurface;
        if (needEnable) {
            controller.secondaryBuilder.addSurface(targetSurface);
        } else {
            controller.secondaryBuilder.removeEntireTarget(targetSurface);
        }
    }


    /**
     * Calls cancel on the AF controller and resets requestFlag to 0, which is the value setAfMode
     * writes and the reprocess node reads. lensState runs only once initControllers has set it;
     * before that the null check skips it.
     */
    @Override
    public final void startPreview() {
        VCameraLog.logDebug("BaseCameraMode", "cancelAutoFocus E");
        reprocessController.cancel();

        CameraSessionState parameter = videoParams;
        VCameraLog.logDebug("AEScanController", "cancelAutoFocus called");
        parameter.requestFlag.value = 0;
        PreviewRequestTask cancelCommand = parameter.lensState;
        if (cancelCommand != null) {
            parameter.sessionHandle.execute(cancelCommand);
        }
    }


    /**
     * Only cancels the AF controller; the exposure holders are left unchanged.
     */
    @Override
    public final void stopPreview() {
        reprocessController.cancel();
    }

    /**
     * Sets imageReader to null after closing it, so a later setupImageReader does not close it
     * again. It also releases the AF controller and clears the inherited parameterMap.
     */
    @Override
    public void releaseResources() {
        VCameraLog.logDebug("BaseCameraMode", "release E");

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        reprocessController.release();
        parameterMap.clear();

        VCameraLog.logDebug("BaseCameraMode", "release X");
    }

    @Override
    public void onSessionCreated() {
        try {
            throw new RuntimeException("illegal call for startRecording");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * isReady acts as the AE lock flag: exposureState runs only on a change from unlocked, so
     * repeated lockAE calls execute it once until unlockAE clears the flag.
     */
    @Override
    public final void lockAE() {
        VCameraLog.logDebug("BaseCameraMode", "lockAE E");
        CameraSessionState aeController = videoParams;
        VCameraLog.logDebug("AEScanController", "lockAE called with: isAELocked = " + aeController.isReady);
        if (!aeController.isReady) {
            aeController.isReady = true;
            aeController.sessionHandle.execute(aeController.exposureState);
        }
    }

    /**
     * Same guard as lockAE but using isAFLocked; the lock command goes to the AF controller's own
     * executor.
     */
    @Override
    public final void lockAF() {
        VCameraLog.logDebug("BaseCameraMode", "lockAF E");
        AfScanController afController = reprocessController;
        VCameraLog.logDebug("AFScanController", "lockAF called with: isAFLocked = " + afController.isAFLocked);
        if (!afController.isAFLocked) {
            afController.isAFLocked = true;
            afController.executor.execute(afController.lockAFCommand);
        }
    }

    /**
     * There is no lock flag here, so each call executes the lock task again.
     */
    @Override
    public final void lockAwb() {
        VCameraLog.logDebug("BaseCameraMode", "lockAwb E");
        SessionBundle awbController = surfaceHolder;
        awbController.sessionConfig.execute(awbController.session);
    }

    @Override
    public void onRecordStop() {
        try {
            throw new RuntimeException("illegal call for stopRecording");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of lockAE: zoomState runs only while isReady is set, and the flag is cleared first.
     */
    @Override
    public final void unlockAE() {
        VCameraLog.logDebug("BaseCameraMode", "unLockAE E");
        CameraSessionState aeController = videoParams;
        VCameraLog.logDebug("AEScanController", "unlockAE called with: isAELocked = " + aeController.isReady);
        if (aeController.isReady) {
            aeController.isReady = false;
            aeController.sessionHandle.execute(aeController.zoomState);
        }
    }

    @Override
    public final void unlockAF() {
        VCameraLog.logDebug("BaseCameraMode", "unLockAF E");
        AfScanController afController = reprocessController;
        VCameraLog.logDebug("AFScanController", "unlockAF called with: isAFLocked = " + afController.isAFLocked);
        if (afController.isAFLocked) {
            afController.isAFLocked = false;
            afController.executor.execute(afController.unlockAFCommand);
        }
    }

    /**
     * Executes the white-balance unlock task held in surfaceHolder.request, with no guard, like
     * lockAwb.
     */
    @Override
    public final void onModeReady() {
        VCameraLog.logDebug("BaseCameraMode", "unLockAwb E");
        SessionBundle awbController = surfaceHolder;
        awbController.sessionConfig.execute(awbController.request);
    }

    /**
     * A FocusPointTask carrying the touch point, region, surface config and aeFocus is executed
     * first, then focusState, both on the same handle.
     */
    @Override
    public final void setMeteringArea(float aeTouchX, float aeTouchY, Rect region,boolean aeFocus) {
        VCameraLog.logDebug("BaseCameraMode", "aeFocus E");
        final CameraSessionState aeController = videoParams;
        ProcessorHolder requestConfig = photoParams.getSurfaceConfig();
        aeController.sessionHandle.execute(new FocusPointTask(aeController, requestConfig, region, aeTouchX, aeTouchY, aeFocus));
        aeController.sessionHandle.execute(aeController.focusState);
    }

    @Override
    public final void setFocusArea(float afTouchX, float afTouchY, Rect region) {
        VCameraLog.logDebug("BaseCameraMode", "autoFocus E");
        reprocessController.autoFocus(photoParams.getSurfaceConfig(), region, afTouchX, afTouchY);
    }

    /**
     * The value goes into requestFlag, the holder the reprocess node receives; with needSubmit
     * false, nothing is executed now.
     */
    @Override
    public final void setAfMode(int afMode, boolean needSubmit) {
        VCameraLog.logDebug("BaseCameraMode", "setAEExposure E");
        final CameraSessionState aeController = videoParams;
        VCameraLog.logDebug("AEScanController", "setAEExposureValue " + afMode + ",needSubmit = " + needSubmit);
        aeController.requestFlag.value = afMode;
        if (needSubmit) {
            aeController.sessionHandle.execute(aeController.focusState);
        }
    }

    /**
     * The mode is converted before anything is queued, so an unknown code throws
     * IllegalArgumentException and leaves the controller as it was. The update is submitted before
     * flashCommand, which runs only when flash is true.
     */
    @Override
    public final void setParameterValue(int flashMode, boolean flash) {
        VCameraLog.logDebug("BaseCameraMode", "setFlashMode mode " + flashMode + " needSubmit " + flash);
        FlashController holder = meteringController;
        FlashMode mode = deriveFlashMode(flashMode);
        holder.executor.submit(new RunnableHolder(new FlashModeUpdate(holder, mode)));
        if (flash) {
            holder.executor.execute(holder.flashCommand);
        }
    }

    /**
     * Maps 0 to OFF, 1 to ON, 2 to AUTO and 3 to TORCH, so setParameterValue(3, true) queues TORCH
     * and then the flash command; any other code, negatives included, throws.
     */
    private FlashMode deriveFlashMode(int mode) {
        switch (mode) {
            case 0:
                return FlashMode.OFF;
            case 1:
                return FlashMode.ON;
            case 2:
                return FlashMode.AUTO;
            case 3:
                return FlashMode.TORCH;
            default:
                throw new IllegalArgumentException("Illegal argument: value = $value");
        }
    }

    /**
     * Passes the level and apply flag straight to the zoom controller, with no range check here.
     */
    @Override
    public final void setZoomRatio(float level, boolean apply) {
        VCameraLog.logDebug("BaseCameraMode", "setZoom value: " + level);
        photoParams.setZoom(level, apply);
    }
}
