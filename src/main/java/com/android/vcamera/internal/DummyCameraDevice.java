/*
 * Wraps a camera2 device opened for reprocessing. As its StateCallback it stores the CameraDevice
 * on open, then queues a message on its own handler that builds a reprocessable capture session
 * around a DummyCaptureSession. Work that touches the device runs in handleMessage on the first
 * looper passed to the constructor, and each message case does nothing once closed is set.
 * closeDevice posts a close message and blocks until onClosed completes closeFuture; onClosed also
 * clears the device and removes the instance from CameraCoreManager's open-camera map. Reprocess
 * requests are built from a capture result, either directly in createReprocessRequest or through a
 * handler message, and the latest one is kept in pendingRequest.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DummyCameraDevice extends CameraDevice.StateCallback
        implements DummyDeviceListener, Handler.Callback {
    private static final String TAG = "DummyDeviceImpl";
    /**
     * Message codes read by the switch in handleMessage.
     */
    private static final int MSG_DUMMY_DEVICE_CLOSE = 1;
    private static final int MSG_CREATE_DUMMY_CAPTURE_SESSION = 2;
    private static final int MSG_CREATE_REPROCESS_CAPTURE_REQUEST = 3;
    /**
     * Longest time closeDevice waits for onClosed; a null or non-TRUE result after the wait counts
     * as a failed close.
     */
    private static final long CLOSE_TIMEOUT_MS = 3000L;
    public final String instanceId;
    /**
     * Must be a ParamHolder at runtime, because onOpened, onClosed and onError cast it to read its
     * params.
     */
    public final ConfigMarker listener;
    /**
     * handleMessage runs on this handler's looper because this object is its callback.
     */
    public final Handler handler;
    /**
     * sessionHandler and requestHandler have no callback. Their loopers are passed to each
     * DummyCaptureSession, and onOpened also puts sessionHandler into the CameraSessionParams it
     * posts.
     */
    public final Handler sessionHandler;
    public final Handler requestHandler;
    /**
     * Set by onOpened and onDisconnected and cleared by onClosed. handleMessage drops every
     * message while it is null.
     */
    public CameraDevice cameraDevice = null;
    /**
     * Created again on each closeDevice call and completed with TRUE by onClosed.
     */
    public ImageSink closeFuture;
    /**
     * Most recent reprocess request, written by createReprocessRequest and by the
     * reprocess-request message case.
     */
    public CaptureRequestBuilderWrapper pendingRequest = null;
    /**
     * Set only in onClosed. Once it is true, every message case and createReprocessRequest skip
     * their device calls.
     */
    public boolean closed = false;

    public DummyCameraDevice(String instanceId, ConfigMarker listener, Looper looper, Looper sessionLooper, Looper requestLooper) {
        this.instanceId = instanceId;
        this.listener = listener;
        this.handler = new Handler(looper, this);
        this.sessionHandler = new Handler(sessionLooper);
        this.requestHandler = new Handler(requestLooper);
    }

    /**
     * Builds the request directly on the calling thread. Returns null once the device is closed.
     * If the builder call throws CameraAccessException, null is returned as well.
     */
    public synchronized CaptureRequestBuilderWrapper createReprocessRequest(ExtraMarker input) {
        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] createReprocessCaptureRequest called: templateType");
        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Send message: MSG_CREATE_REPROCESS_CAPTURE_REQUEST");
        // Cleared first so that a closed device returns null rather than a request left over from
        // an earlier call.
        this.pendingRequest = null;
        CaptureRequest.Builder builder = null;
        if (!this.closed) {
            try {
                // The input must be a CaptureCallback2 whose result is a TotalCaptureResult; the
                // new request reprocesses that capture.
                builder = this.cameraDevice.createReprocessCaptureRequest((TotalCaptureResult) ((CaptureCallback2) input).result);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                // pendingRequest is still null at this point, so callers get the same null as they
                // would for a closed device.
                return null;
            }
            this.pendingRequest = new CaptureRequestBuilderWrapper(builder, input);
            VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] createCaptureRequest");
        } else {
            VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] createCaptureRequest fail, dummy device is close");
        }
        return this.pendingRequest;
    }

    public final void closeDevice() {
        VCameraLog.logDebug(TAG, "close called E");
        // Each call gets its own future, so onClosed ends this call's wait and not an earlier one.
        this.closeFuture = new ImageSink();
        // The close runs on handler's looper. The caller must therefore not be on that looper's
        // thread, or the message cannot be handled while this method waits.
        handler.obtainMessage(MSG_DUMMY_DEVICE_CLOSE).sendToTarget();
        // Blocks for up to CLOSE_TIMEOUT_MS. Any result other than TRUE, including null, is
        // treated as a failed close.
        Boolean closeStatus = (Boolean) this.closeFuture.get(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (closeStatus != null && closeStatus) {
            VCameraLog.logDebug(TAG, "close called X");
        } else {
            VCameraLog.throwRuntime("DummyDevice: " + this.instanceId + " close failed: " + closeStatus);
            throw null;
        }
    }

    /**
     * The device check comes first, so messages that arrive before onOpened or after onClosed are
     * logged and dropped. Every normal path returns false, which under Handler.Callback means the
     * Handler's own handleMessage also runs. An exception is logged and then raised again through
     * VCameraLog.throwRuntime.
     */
    @Override
    public boolean handleMessage(Message message) {
        try {
            if (this.cameraDevice == null) {
                VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: CameraDevice must not be null");
                return false;
            }
            switch (message.what) {
                case MSG_DUMMY_DEVICE_CLOSE:
                    if (!this.closed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_DUMMY_DEVICE_CLOSE E");
                        // Completion arrives later through onClosed, which sets closed and
                        // releases closeDevice.
                        this.cameraDevice.close();
                        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_DUMMY_DEVICE_CLOSE X");
                    } else {
                        VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] Abort message: MSG_DUMMY_DEVICE_CLOSE");
                    }
                    break;
                case MSG_CREATE_DUMMY_CAPTURE_SESSION:
                    if (!this.closed) {
                        VCameraLog.logLifecycleSession(TAG, "DummyID:" + this.instanceId + "MSG_CREATE_DUMMY_CAPTURE_SESSION E");
                        CameraSessionParams cameraSessionParams = (CameraSessionParams) message.obj;
                        // Both modes start at 40. An enabled state callback changes them to 2 and
                        // 4; otherwise a saved one changes only the request mode, to 2. Both
                        // values are passed to DummyCaptureSession.
                        int sessionNotificationMode = 40;
                        int requestNotificationMode = 40;
                        if (cameraSessionParams.cameraStateListener.stateCallback.enabled) {
                            sessionNotificationMode = 2;
                            requestNotificationMode = 4;
                        } else if (cameraSessionParams.cameraStateListener.stateCallback.saved) {
                            sessionNotificationMode = 40;
                            requestNotificationMode = 2;
                        }
                        // The new session is also the StateCallback for the capture session
                        // created below, and its surfaceMap supplies the outputs.
                        DummyCaptureSession dummyCaptureSession = new DummyCaptureSession(
                                this,
                                cameraSessionParams.cameraId,
                                cameraSessionParams.cameraStateListener,
                                cameraSessionParams.captureCallback,
                                this.handler.getLooper(),
                                this.sessionHandler.getLooper(),
                                this.requestHandler.getLooper(),
                                sessionNotificationMode,
                                requestNotificationMode);

                        HashMap<?, Surface> surfaceMap = dummyCaptureSession.surfaceMap;
                        // On API 28 and later a SessionConfiguration is built. Older releases call
                        // createReprocessableCaptureSession with the same surfaces and input
                        // configuration.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            List<OutputConfiguration> outputConfigs = new ArrayList<>();
                            // One OutputConfiguration per surface; the map keys are not used.
                            surfaceMap.forEach((captureType, surface) -> outputConfigs.add(new OutputConfiguration(surface)));
                            CaptureRequest sessionParameters = cameraSessionParams.cameraStateListener.sessionConfig.captureRequest;
                            SessionBuilderHelper.doNothing();
                            SessionConfiguration sessionConfig = SessionConfigurationFactory.createSessionConfig(
                                    SessionConfiguration.SESSION_REGULAR,
                                    outputConfigs,
                                    new HandlerExecutor(cameraSessionParams.callbackHandler),
                                    dummyCaptureSession);
                            // Because an input configuration is set, the session is reprocessable,
                            // as in the older-release branch.
                            sessionConfig.setInputConfiguration(cameraSessionParams.cameraStateListener.inputConfiguration);
                            sessionConfig.setSessionParameters(sessionParameters);
                            // Session callbacks run on an executor backed by the params' callback
                            // handler.
                            this.cameraDevice.createCaptureSession(sessionConfig);
                        } else {
                            List<Surface> surfaces = new ArrayList<>(surfaceMap.size());
                            surfaceMap.forEach((captureType, surface) -> surfaces.add(surface));
                            this.cameraDevice.createReprocessableCaptureSession(
                                    cameraSessionParams.cameraStateListener.inputConfiguration,
                                    surfaces,
                                    dummyCaptureSession,
                                    cameraSessionParams.callbackHandler);
                        }
                        VCameraLog.logLifecycleSession(TAG, "DummyID:" + this.instanceId + "MSG_CREATE_DUMMY_CAPTURE_SESSION X");
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Abort message: MSG_CREATE_DUMMY_CAPTURE_SESSION");
                    }
                    break;
                case MSG_CREATE_REPROCESS_CAPTURE_REQUEST:
                    if (!this.closed) {
                        ExtraMarker extra = (ExtraMarker) message.obj;
                        // Same casts as createReprocessRequest, but here a CameraAccessException
                        // goes to the catch block and becomes a runtime failure rather than a null
                        // result.
                        CaptureRequest.Builder request = this.cameraDevice.createReprocessCaptureRequest((TotalCaptureResult) ((CaptureCallback2) extra).result);
                        this.pendingRequest = new CaptureRequestBuilderWrapper(request, extra);
                        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_CREATE_REPROCESS_CAPTURE_REQUEST");
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Abort message: MSG_CREATE_REPROCESS_CAPTURE_REQUEST");
                    }
                    break;
            }
            return false;
        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: " + e.getMessage());
            e.printStackTrace();
            VCameraLog.throwRuntime(" Failed to handle message: " + e.getMessage());
            throw null;
        }
    }

    @Override
    public final void onClosed(CameraDevice cameraDevice) {
        VCameraLog.logLifecycleCamera(TAG, this.instanceId, "onDummyDevice onClosed");
        // With the device cleared, any later message fails the null check in handleMessage.
        this.cameraDevice = null;
        this.closed = true;
        // Removes this instance id from the manager's map of open cameras; onError does the same.
        CameraCoreManager.getInstance().openCameras.remove(this.instanceId);
        ParamHolder reprocessTask = (ParamHolder) this.listener;
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummyDeviceClosed dummyId=" + this.instanceId);
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "DummyReprocessTask onDeviceClosed sequenceId=" + reprocessTask.params.sequenceId);
        // Releases closeDevice with a success result.
        this.closeFuture.setResult(Boolean.TRUE);
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        VCameraLog.logLifecycleCamera(TAG, this.instanceId, "onDummyDevice Disconnected");
        VCameraLog.logError(TAG, "DummyDevice Id:" + this.instanceId + "Disconnected");
        // Keeps the device reference and leaves closed false, so queued messages still reach the
        // device.
        this.cameraDevice = cameraDevice;
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummyDeviceDisconnected dummyId=" + this.instanceId);
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int errorCode) {
        // Map the reported error code back to its error type; 0 when none matches
        int[] errorTypes = IntUtils.copyOfPrefix(7);
        int errorType = 0;
        // The loop stops at the first candidate whose code matches, so an earlier type wins over
        // later ones with the same code.
        for (int candidate : errorTypes) {
            if (CameraErrorType.getCode(candidate) == errorCode) {
                errorType = candidate;
                break;
            }
        }
        String message = "[Instance: " + this.instanceId + "] DummyDevice [CameraDevice#StateCallback] onError errorCode: " + errorCode + " errorType:" + CameraErrorType.getName(errorType);
        VCameraLog.logLifecycleCamera(TAG, this.instanceId, "Open DummyDevice Error:" + errorCode);
        // The built message is sent to AutoAnalyseLogger under CameraEvent2.DUMMY_CAMERA_OPEN.
        AutoAnalyseLogger.reportCrashIfEnabled(1, message, CameraEvent2.DUMMY_CAMERA_OPEN, true);

        // Unlike onClosed, this leaves cameraDevice and closed unchanged and does not complete
        // closeFuture.
        CameraCoreManager.getInstance().openCameras.remove(this.instanceId);
        ParamHolder reprocessTask = (ParamHolder) this.listener;
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummyDeviceError dummyId=" + this.instanceId);
        VCameraLog.logDebug("ReprocessModule_DummyBatchCreatedSessionManager", "DummyReprocessTask onDeviceError sequenceId=" + reprocessTask.params.sequenceId);
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        VCameraLog.logLifecycleCamera(TAG, this.instanceId, "onDummyDevice Opened");
        this.cameraDevice = cameraDevice;
        ParamHolder reprocessTask = (ParamHolder) this.listener;
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "onDummyDeviceOpened dummyId=" + this.instanceId);
        String dummyId = this.instanceId;
        // Looks up this instance's input stream configuration in the task's params, using the
        // instance id as the key.
        InputStreamConfiguration streamConfiguration = (InputStreamConfiguration) reprocessTask.params.entries.get(dummyId);
        DummySessionListener dummySessionListener = reprocessTask.params.sessionListener;
        // Removes any session message still in the queue, so each open leaves only one session
        // creation pending.
        handler.removeMessages(MSG_CREATE_DUMMY_CAPTURE_SESSION);
        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Send message: MSG_CREATE_DUMMY_CAPTURE_SESSION");
        // Session creation is deferred to handleMessage on handler's looper instead of running
        // inside this callback.
        handler.obtainMessage(MSG_CREATE_DUMMY_CAPTURE_SESSION,
                new CameraSessionParams(dummyId, streamConfiguration, dummySessionListener, this.sessionHandler)
        ).sendToTarget();
    }
}
