/*
 * Wraps a camera2 CameraDevice so that closing and every kind of session and request creation run
 * in order on one Handler thread. Public methods such as close and the create-session calls only
 * queue numbered messages. handleMessage runs them on the handler's looper: it replaces the
 * current session host, builds the OutputConfiguration list and asks the device to create the
 * session, with session callbacks delivered on callbackHandler or a handler carried by the task.
 * The camera2 state callbacks set cameraDevice, isClosed, isClosing and state, and forward each
 * event to deviceStateListener. stateLock and closedCondition let MSG_CLOSE block until onClosed
 * reports that the device has closed.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends CameraDevice.StateCallback to receive device lifecycle events, and implements
 * Handler.Callback so that messages sent through handler arrive at handleMessage.
 */
public final class CameraDeviceImpl extends CameraDevice.StateCallback
        implements CameraSession2, Handler.Callback {

    private static final String TAG = "VCameraDevice";

    /**
     * Receives onOpened, onClosed, onDisconnected, onError and onReset from this class, and also
     * onError with code -1 whenever a queued message throws.
     */
    public ChannelHandler deviceStateListener;
    /**
     * Last error code stored by onError, zero until then; close() compares it with 6 and MSG_CLOSE
     * compares it with 4.
     */
    public int state;

    public final String instanceId;
    /**
     * Fair lock, so waiting threads acquire it in arrival order; createCaptureRequest, MSG_CLOSE
     * and onClosed take it around the closed and closing flags.
     */
    public final ReentrantLock stateLock = new ReentrantLock(true);
    /**
     * Signalled by onClosed after it sets isClosed. MSG_CLOSE awaits it on the handler thread, so
     * onClosed has to arrive on some other thread, because the blocked handler thread cannot run
     * it.
     */
    public final Condition closedCondition = stateLock.newCondition();
    /**
     * Every close and session request is serialized on this handler's looper, so at most one
     * session is being built at a time.
     */
    public final Handler handler;
    /**
     * Carries no callback of its own; its looper is handed to each new session host, and it backs
     * the executor for message 9 sessions.
     */
    public final Handler callbackHandler;

    /**
     * Set true by onClosed, onDisconnected, onError, and by close() when state is 6; while true,
     * request and session messages skip their work.
     */
    public boolean isClosed;
    /**
     * True from the moment MSG_CLOSE has called device.close() until onClosed clears it; while
     * true, request and session messages skip their work.
     */
    public boolean isClosing = false;
    /**
     * Set by onOpened and onDisconnected and cleared by onClosed; handleMessage drops every
     * message while it is null.
     */
    public CameraDevice cameraDevice = null;
    /**
     * Holds the last builder wrapper made by createCaptureRequest or by message 7;
     * createCaptureRequest resets it to null first.
     */
    public CaptureRequestBuilderWrapper captureRequest = null;
    /**
     * Current session host; messages 2, 3, 4, 5, 6, 9 and 11 each replace it with a newly built
     * one.
     */
    public CameraSessionHost session = null;

    public CameraDeviceImpl(
            String instanceId,
            ChannelHandler channelHandler,
            Looper looper,
            Looper callbackLooper) {
        this.isClosed = false;
        this.instanceId = instanceId;
        this.deviceStateListener = channelHandler;
        // Passing this as the callback routes every message sent through handler to handleMessage
        // on the given looper.
        this.handler = new Handler(looper, this);
        this.callbackHandler = new Handler(callbackLooper);
    }

    @Override
    public final String getInstanceId() {
        return this.instanceId;
    }

    @Override
    public final boolean isClosed() {
        return this.isClosed;
    }

    @Override
    synchronized public CaptureRequestBuilderWrapper createCaptureRequest(StreamType2 streamType) {
        CaptureTrace.beginSection("createCaptureRequest");
        stateLock.lock();
        // Clearing the field first makes a closed device or an access error return null rather
        // than an older builder.
        captureRequest = null;
        try {
            // The flags are read under stateLock, so this check and the device call cannot
            // interleave with onClosed clearing cameraDevice.
            if (!isClosed && !isClosing) {
                VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] createCaptureRequest type:" + streamType);
                // streamType.value is passed as the camera2 request template id.
                android.hardware.camera2.CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(streamType.value);
                captureRequest = new CaptureRequestBuilderWrapper(builder);
            } else {
                VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] createCaptureRequest fail, camera device is close");
            }
        } catch (CameraAccessException e) {
            VCameraLog.logError(TAG, "createCaptureRequest fail " + e);
            // The crash report goes out only when VCameraLog.enabled is set; the error is logged
            // either way.
            if (VCameraLog.enabled) {
                AutoAnalyseLogger.reportCrash(1, "CameraDevice createCaptureRequest fail " + e, CameraEvent2.CAMERA_CAPTURE,
                        instanceId, true);
            }
        } finally {
            stateLock.unlock();
        }
        CaptureTrace.endSection("createCaptureRequest");
        return captureRequest;
    }

    @Override
    public final void close() {
        // State 6 is an error code that onError stored; in that case the device is only marked
        // closed and no MSG_CLOSE is queued.
        if (state == 6) {
            isClosed = true;
            return;
        }
        // Queues at most one pending MSG_CLOSE at a time, and nothing while cameraDevice is null,
        // as before onOpened or after onClosed.
        if (!handler.hasMessages(1) && cameraDevice != null) {
            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] close called");
            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Send message: MSG_CLOSE");
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void createCaptureSession(
            ArrayList arrayList,
            VCameraModeListener sessionListener,
            CaptureRequestData sessionConfiguration) {
        VCameraLog.logLifecycleSession(TAG, " createCaptureSession ");
        // Ends the realConfigSession trace section at the point the request is handed to the
        // handler.
        CaptureTrace.endSection("realConfigSession");
        // Drops any message 2 not yet handled, so only the newest request is built;
        // createCaptureSessionWithMode shares this code, so each call cancels a pending one from
        // the other.
        handler.removeMessages(2);
        handler.obtainMessage(2,
                new SessionParams(arrayList, sessionListener, callbackHandler, sessionConfiguration)).sendToTarget();
    }

    @Override
    public final void createVifCaptureSession(CaptureSession configuration) {
        VCameraLog.logLifecycleSession(TAG, " createVifCaptureSession with configuration: " + configuration);
        CaptureTrace.endSection("realConfigSession");
        // 清除尚未执行的创建Session请求
        handler.removeMessages(9);
        // The CaptureSession object travels as msg.obj and is cast back in case 9.
        handler.obtainMessage(9, configuration).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Reads cameraDevice once, so the device calls below use one reference even if a state
            // callback changes the field meanwhile.
            CameraDevice device = cameraDevice;
            if (device != null) {
                switch (msg.what) {
                    case 1: // MSG_CLOSE
                        // State 4 is an error code from onError; then the device is not closed
                        // here, and the listener gets onError with code 7 instead of a later
                        // onClosed.
                        if (state == 4) {
                            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] close device in device Error state");
                            AutoAnalyseLogger.reportCrashIfEnabled(5, this + " close device in device Error state = " + state, CameraEvent2.CAMERA_CLOSE, true);
                            // 在设备错误状态下，直接回调错误
                            deviceStateListener.onError(this, 7);
                            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CLOSE");
                            return false;
                        }
                        if (!isClosed || !isClosing) {
                            stateLock.lock();
                            try {
                                VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Wait until camera device closed.");
                                String deviceId = cameraDevice.getId();
                                VCameraLog.logLifecycleCamera(TAG, deviceId, " close camera E.");
                                if (session != null) {
                                    // The repeating request is stopped before the device itself is
                                    // closed.
                                    session.stopRepeating();
                                }
                                GuardManager.getInstance().appendGuardInfo(this + "Start hal close Camera deviceId =" + deviceId, CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                                device.close();
                                // isClosing is set only after device.close() returns; from then
                                // until onClosed, session and request messages skip their work.
                                isClosing = true;
                                VCameraLog.logLifecycleCamera(TAG, deviceId, " close camera X.");
                                // 等待onClosed回调
                                while (!isClosed) {
                                    try {
                                        // await releases stateLock, letting onClosed take it, set
                                        // isClosed and signal; the loop re-checks the flag after
                                        // each wakeup. Later queued messages wait behind this one
                                        // until then.
                                        closedCondition.await();
                                    } catch (InterruptedException ex) {
                                        VCameraLog.throwRuntime(ex.getMessage());
                                    }
                                }
                            } finally {
                                stateLock.unlock();
                            }
                        } else {
                            VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_CLOSE");
                            return false;
                        }
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CLOSE");
                        return false;

                    case 2: // MSG_CREATE_CAPTURE_SESSION
                        VCameraLog.logLifecycleSession(TAG, " create capture session E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        // Skipped when the device is closed or closing; the log lines on both
                        // sides record both flags.
                        if (!isClosed && !isClosing) {
                            if (session != null) {
                                // The previous host is released and closed before a new one
                                // replaces it.
                                session.release();
                                session.close();
                            }
                            SessionParams task = (SessionParams) msg.obj;
                            ArrayList<OutputConfiguration> outputConfigurations = new ArrayList<>();
                            // Each surface becomes its own OutputConfiguration, in list order.
                            task.surfaces.forEach(outputSurface -> outputConfigurations.add(new OutputConfiguration(outputSurface)));
                            // Session state callbacks are run by an executor over the task's
                            // handler, not over handler.
                            HandlerExecutor executor = new HandlerExecutor(task.handler);
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            // The new host is also the session state callback given to the
                            // configuration below, hence the cast.
                            session = new CommonCameraCaptureSession(this, stateCallback, handlerLooper, callbackHandlerLooper);
                            SessionBuilderHelper.doNothing();
                            SessionConfiguration sessionConfiguration =
                                    SessionConfigurationFactory.createSessionConfig(task.sessionType, outputConfigurations, executor,
                                            (CommonCameraCaptureSession) session);
                            DebugMonitor.getInstance().monitorSession(task.requestInfo.captureRequest);
                            // The request in task.requestInfo becomes the session parameters.
                            sessionConfiguration.setSessionParameters(task.requestInfo.captureRequest);
                            device.createCaptureSession(sessionConfiguration);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create capture session X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 3: // MSG_CREATE_CAPTURE_SESSION_BY_OUTPUT_CONFIGURATION
                        VCameraLog.logLifecycleSession(TAG, " create capture session by output configuration E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            if (session != null) {
                                session.release();
                                session.close();
                            }
                            SessionParams task = (SessionParams) msg.obj;
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            CommonCameraCaptureSession newSession = new CommonCameraCaptureSession(this, stateCallback, handlerLooper,
                                    callbackHandlerLooper);
                            session = newSession;
                            // Uses the handler-based camera2 call that takes OutputConfigurations
                            // directly, with the new host as state callback.
                            device.createCaptureSessionByOutputConfigurations(task.outputConfigurations, newSession,
                                    task.handler);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create capture session by output configuration X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 4: // MSG_CREATE_CONSTRAINED_HIGH_SPEED_CAPTURE_SESSION
                        VCameraLog.logLifecycleSession(TAG, " create constrained high speed capture session E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            SessionParams task = (SessionParams) msg.obj;
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            CommonCameraCaptureSession newSession = new CommonCameraCaptureSession(this, stateCallback, handlerLooper,
                                    callbackHandlerLooper);
                            session = newSession;
                            // Passes the raw surfaces from the task, with the new host as state
                            // callback on task.handler.
                            device.createConstrainedHighSpeedCaptureSession(task.surfaces, newSession,
                                    task.handler);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create constrained high speed capture session X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 5: // MSG_CREATE_REPROCESSABLE_CAPTURE_SESSION
                        VCameraLog.logLifecycleSession(TAG, " create reprocessable capture session E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            SessionParams task = (SessionParams) msg.obj;
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            CommonCameraCaptureSession newSession = new CommonCameraCaptureSession(this, stateCallback, handlerLooper,
                                    callbackHandlerLooper);
                            session = newSession;
                            // Passes null as the first argument, the input configuration, and the
                            // task's surfaces as outputs.
                            device.createReprocessableCaptureSession(null, task.surfaces,
                                    newSession, task.handler);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create reprocessable capture session X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 6: // MSG_CREATE_REPROCESSABLE_CAPTURE_SESSION_BY_CONFIGURATION
                        VCameraLog.logLifecycleSession(TAG, " create reprocessable capture session by configuration E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            SessionParams task = (SessionParams) msg.obj;
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            CommonCameraCaptureSession newSession = new CommonCameraCaptureSession(this, stateCallback, handlerLooper,
                                    callbackHandlerLooper);
                            session = newSession;
                            // Passes null as the first argument, the input configuration, and the
                            // task's prepared OutputConfigurations as outputs.
                            device.createReprocessableCaptureSessionByConfigurations(null, task.outputConfigurations,
                                    newSession, task.handler);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create reprocessable capture session by configuration X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 7: // MSG_CREATE_CAPTURE_REQUEST
                        if (!isClosed && !isClosing) {
                            // 创建CaptureRequest
                            captureRequest = new CaptureRequestBuilderWrapper(device.createCaptureRequest(msg.arg1));
                            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CREATE_CAPTURE_REQUEST");
                        } else {
                            AutoAnalyseLogger.reportCrashIfEnabled(5, "Create capture request failed, because camera is unusual closed.", CameraEvent2.CAMERA_CAPTURE, false);
                            VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_CREATE_CAPTURE_REQUEST");
                        }
                        return false;

                    case 8: // MSG_CREATE_REPROCESS_CAPTURE_REQUEST
                        if (!isClosed && !isClosing) {
                            // msg.obj has to be a CaptureCallback2; its capture result seeds the
                            // reprocess request.
                            device.createReprocessCaptureRequest(((CaptureCallback2) msg.obj).getCaptureResult());
                            new ArrayList();
                            new ArrayList();
                            new ArrayList();
                            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CREATE_REPROCESS_CAPTURE_REQUEST");
                        } else {
                            AutoAnalyseLogger.reportCrashIfEnabled(5, "Create reprocess capture request failed, because camera is unusual closed.", null, true);
                            VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_CREATE_REPROCESS_CAPTURE_REQUEST");
                        }
                        return false;
                    case 9:// MSG_CREATE_VIF_CONSTRAINED_CAPTURE_SESSION
                        CaptureTrace.beginSection("doCreateSession");
                        VCameraLog.logLifecycleSession(TAG, " create vif constrained capture session E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            //关闭之前的Session
                            if (session != null) {
                                // The old host is released, its repeating request stopped and then
                                // closed, before any stream or output is touched.
                                session.release();
                                session.stopRepeating();
                                session.close();
                            }
                            CaptureSession task = (CaptureSession) msg.obj;
                            //是否清除已开启的所有Stream
                            if (task.shouldClearStreams()) {
                                VCameraLog.logDebug(TAG, "clearStreams start");
                                // Runs on the handler thread and may sleep 10 ms once to retry,
                                // which delays every message queued behind this one.
                                clearStreams();
                                VCameraLog.logDebug(TAG, "clearStreams end");
                            }
                            int type = task.getType();
                            //获取session组装所需的相关信息
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = callbackHandler.getLooper();
                            // Type 3 builds a session around task.getDevice() rather than this
                            // device. onSessionCreated is called before the configuration is
                            // assembled and before the device is asked to create the session.
                            if (type == 3) {
                                session = new CaptureSessionState(task.getDevice(), task.params, task.captureTargets, stateCallback, handlerLooper, callbackHandlerLooper);
                                task.onSessionCreated();
                            } else {
                                // Any type other than 3 wraps this device in a VifCaptureSession
                                // over task.captureTargets.
                                session = new VifCaptureSession(this, task.captureTargets, stateCallback, handlerLooper, callbackHandlerLooper);
                            }
                            // Unlike messages 2 and 11, this executor always uses this class's
                            // callbackHandler, not a handler carried by the task.
                            HandlerExecutor executor = new HandlerExecutor(callbackHandler);
                            ArrayList<OutputConfiguration> outputConfigurations = new ArrayList<>();
                            List<Surface> outputSurfaces = task.otherTargets;

                            // The first other target shares one OutputConfiguration, through
                            // surface sharing, with a ReferenceImageReader surface, and the reader
                            // is handed to the session host.
                            if (task.isPreviewReferenceEnabled()) {
                                // otherTargets must hold at least one surface, since both branches
                                // read index 0.
                                Surface cameraSurface = outputSurfaces.get(0);
                                VCameraLog.logWarning(TAG, "EnablePreviewReference");
                                ReferenceImageReader newTarget = SurfaceImageReaders.createImageReader(task.otherTargets.get(0));
                                session.setRequestBuilder(newTarget);
                                OutputConfiguration main = new OutputConfiguration(cameraSurface);
                                main.enableSurfaceSharing();
                                main.addSurface(newTarget.getSurface());
                                outputConfigurations.add(main);
                                Log.d(TAG, " add outputConfigurations 1231 " + main);
                            } else {
                                outputConfigurations.add(new OutputConfiguration(outputSurfaces.get(0)));
                                Log.d(TAG, " add outputConfigurations 521 " + outputSurfaces.get(0));
                            }

                            // Starts at index 1 because index 0 was added above; for example three
                            // other targets give three configurations at this point.
                            for (int i = 1; i < outputSurfaces.size(); i++) {
                                Surface surface = outputSurfaces.get(i);
                                outputConfigurations.add(new OutputConfiguration(surface));
                                Log.d(TAG, " add outputConfigurations 1 " + surface + " outputConfigurations size " + outputConfigurations.size());
                            }

                            //是否设置DynamicRangeProfile[动态范围]
                            if (task.isDynamicRangeEnabled() || task.hdrCropEnabled || task.hdrPreEnabled) {
                                // The counter is shared across the forEach, so only the first two
                                // configurations get a profile, and those are other-target
                                // configurations, because session surfaces are appended only
                                // afterwards.
                                AtomicInteger counter = new AtomicInteger();
                                outputConfigurations.forEach(oc -> applyDynamicRangeProfile(counter, task, oc));
                            }

                            // With exactly one capture surface it is added without a physical
                            // camera id; with zero nothing is added, and with several each goes
                            // through addOutputConfigurationWithPhysicalId.
                            if (session.getAllSurfaces().size() == 1) {
                                session.getAllSurfaces().forEach(s -> {
                                    OutputConfiguration main = new OutputConfiguration(s);
                                    Log.d(TAG, " add outputConfigurations 3 " + main + " surface " + s + " ");
                                    outputConfigurations.add(main);
                                });
                            } else {
                                session.getAllSurfaces().forEach(target -> addOutputConfigurationWithPhysicalId(outputConfigurations, target));
                            }

                            Log.d(TAG, " outputConfigurations " + outputConfigurations.size());
                            SessionConfiguration sessionConfiguration;
                            if (type == 3) {
                                SessionBuilderHelper.doNothing();
                                // The cast matches the host built above for type 3, so the factory
                                // receives it as the session state callback.
                                sessionConfiguration = SessionConfigurationFactory.createSessionConfig(task.sessionType,
                                        outputConfigurations, executor, (CaptureSessionState) session);
                            } else {
                                SessionBuilderHelper.doNothing();
                                sessionConfiguration = SessionConfigurationFactory.createSessionConfig(task.sessionType,
                                        outputConfigurations, executor, (VifCaptureSession) session);
                            }
                            CaptureRequestData info = task.getRequestInfo();
                            // Session parameters come from the task's request info, as in the
                            // other session messages.
                            sessionConfiguration.setSessionParameters(info.captureRequest);
                            DebugMonitor.getInstance().monitorSession(info.captureRequest);
                            CaptureTrace.endSection("doCreateSession");
                            VCameraLog.logDebug(TAG, "MSG_CREATE_VIF_CONSTRAINED_CAPTURE_SESSION " +
                                    "surface info:" +
                                    "OtherTargets = " + Arrays.toString(task.otherTargets.toArray()) +
                                    "TotalCaptureSurfaces = " + Arrays.toString(session.getAllSurfaces().toArray()));
                            CaptureTrace.beginSection("halCreateSession");
                            // The outcome arrives later through the session host's callbacks on
                            // the callbackHandler executor, not as a return value.
                            device.createCaptureSession(sessionConfiguration);
                            CaptureTrace.endSection("halCreateSession");
                        }
                        VCameraLog.logLifecycleSession(TAG, " create vif constrained capture session X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    case 11: // MSG_CREATE_CONSTRAINED_CAPTURE_SESSION
                        VCameraLog.logLifecycleSession(TAG, " create constrained capture session E, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        if (!isClosed && !isClosing) {
                            SessionParams task = (SessionParams) msg.obj;
                            int sessionType = task.sessionType;
                            // These configurations were built from the raw surfaces by
                            // createConstrainedCaptureSession.
                            List<OutputConfiguration> outputConfigurations = task.outputConfigurations;
                            // This local shadows the field: the executor uses the task's handler,
                            // while the host gets the field's looper, hence this.callbackHandler
                            // below.
                            Handler callbackHandler = task.handler;
                            HandlerExecutor executor = new HandlerExecutor(callbackHandler);
                            VCameraModeCallback stateCallback = task.stateCallback;
                            Looper handlerLooper = handler.getLooper();
                            Looper callbackHandlerLooper = this.callbackHandler.getLooper();
                            session = new CommonCameraCaptureSession(this, stateCallback, handlerLooper,
                                    callbackHandlerLooper);
                            SessionBuilderHelper.doNothing();
                            SessionConfiguration sessionConfiguration =
                                    SessionConfigurationFactory.createSessionConfig(
                                            sessionType,
                                            outputConfigurations,
                                            executor,
                                            (CommonCameraCaptureSession) session);
                            sessionConfiguration.setSessionParameters(task.requestInfo.captureRequest);
                            DebugMonitor.getInstance().monitorSession(task.requestInfo.captureRequest);
                            device.createCaptureSession(sessionConfiguration);
                        }
                        VCameraLog.logLifecycleSession(TAG, " create constrained capture session X, isClosed: " + isClosed + ", isClosing = " + isClosing);
                        return false;

                    default:
                        // Unknown codes, including 10, are ignored.
                        return false;
                }
            } else {
                // With no device the message is only logged; the listener is not told.
                VCameraLog.logError(TAG, "[Instance: " + instanceId + "] Failed to handle message[" + msg.what + "]: CameraDevice must not be null");
                return false;
            }
        } catch (Exception e) {
            // Any exception from a branch, such as a camera2 access error or a failed cast of
            // msg.obj, is logged and reported, and the message is not retried.
            VCameraLog.logError(TAG, "[Instance: " + instanceId + "] Failed to handle message[" + msg.what + "]: " + e.getMessage());
            e.printStackTrace();
            AutoAnalyseLogger.reportCrashIfEnabled(5, "[Instance: " + instanceId + "] VCameraDeviceImpl Failed to handle message[" + msg.what + "]" + e.getMessage(), CameraEvent2.CAMERA_OPEN, true);
            deviceStateListener.onError(this, -1);
            return false;
        }
    }

    /**
     * Sets a dynamic range profile on oc through reflection, only on API 33 or later and only for
     * the first two calls that share inta. hdrCropEnabled or hdrPreEnabled selects profile 2,
     * otherwise 8; for example with both HDR flags false and isDynamicRangeEnabled true, the first
     * two configurations get 8. A missing method throws IllegalArgumentException, which the outer
     * catch logs, so session creation continues without a profile.
     */
    public final void applyDynamicRangeProfile(
            AtomicInteger inta, CaptureSession task, OutputConfiguration oc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && inta.addAndGet(1) < 3) {
            try {
                Method setDynamicRangeProfile = Reflect.findMethod(oc.getClass(), "setDynamicRangeProfile", long.class);
                VCameraLog.logDebug(TAG, "setDynamicRangeProfile " + " getDynamicRangeProfile : " + oc.getDynamicRangeProfile());

                long profile;
                if (task.hdrCropEnabled) {
                    Utils.isMTKSolution();
                    profile = 2;
                } else if (task.hdrPreEnabled) {
                    profile = 2;
                } else {
                    profile = 8;
                }
                oc.getDynamicRangeProfile();
                VCameraLog.logDebug(TAG, "setDynamicRangeProfile: " + profile);
                Object[] params = new Object[]{profile};
                if (setDynamicRangeProfile == null) {
                    throw new IllegalArgumentException("method null");
                }
                try {
                    // Invocation failures are printed and swallowed here, so one bad call leaves
                    // the configuration unchanged.
                    setDynamicRangeProfile.setAccessible(true);
                    setDynamicRangeProfile.invoke(oc, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                Log.e(TAG, " setDynamicRangeProfile " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one OutputConfiguration for a session surface and binds it to the physical camera id
     * that the session host reports for that surface, unless that id appears in the
     * sensorNotSetStreamPhysicalId list. Each byte of that list becomes its decimal string; for
     * example bytes {2, 3} leave surfaces mapped to "2" or "3" without a physical id. A missing
     * key, missing characteristics or any read failure leaves the list empty, so every surface
     * then gets its id.
     */
    public final void addOutputConfigurationWithPhysicalId(
            List<OutputConfiguration> outputConfigurations, Surface target) {
        OutputConfiguration main = new OutputConfiguration(target);
        CameraRegistry registry = CameraRegistry.getInstance();
        // Characteristics are looked up by this instance's id in the shared registry.
        CameraCharacteristicsInfo characteristicsHolder = registry.characteristicsById.get(instanceId);
        ArrayList<String> list = new ArrayList<>();
        try {
            byte[] invisibleList = (byte[]) characteristicsHolder.characteristics.get(CameraKeys.sensorNotSetStreamPhysicalId);
            if (invisibleList != null) {
                for (byte value : invisibleList) {
                    list.add(Byte.valueOf(value).toString());
                }
            }
        } catch (Exception ex) {
            VCameraLog.logDebug("VCameraInfo", " get sensorNotSetStreamPhysicalId Exception");
        }

        String surfaceId = session.getPhysicalIdForSurface(target);
        if (!list.contains(surfaceId)) {
            main.setPhysicalCameraId(surfaceId);
        }

        Log.d(TAG, " add outputConfigurations 23 " + main);
        outputConfigurations.add(main);
    }

    /**
     * 创建约束Session
     */
    @Override
    public final void createConstrainedCaptureSession(
            int sessionMode,
            VCameraModeListener listener,
            CaptureRequestData info,
            ArrayList outputs) {
        VCameraLog.logLifecycleSession(TAG, " createConstrainedCaptureSession outputs:" + Arrays.toString(outputs.toArray()));
        ArrayList<OutputConfiguration> outputConfigurations = new ArrayList<>();
        // outputs is a raw list that must hold only Surfaces; any other element fails the cast
        // here on the caller's thread, before anything is queued.
        for (Surface output : (ArrayList<Surface>) outputs) {
            outputConfigurations.add(new OutputConfiguration(output));
        }
        // Drops an unhandled earlier message 11, so only the newest constrained request is built;
        // SessionParams carries both the raw surfaces and their configurations.
        handler.removeMessages(11);
        handler.obtainMessage(11, new SessionParams(outputs,
                outputConfigurations, listener, callbackHandler, sessionMode, info)).sendToTarget();
    }

    /**
     * 按指定模式创建Session
     */
    @Override
    public final void createCaptureSessionWithMode(
            int sessionMode,
            VCameraModeListener sessionListener,
            CaptureRequestData configuration,
            ArrayList otherTargets) {
        VCameraLog.logLifecycleSession(TAG, " createCaptureSession ");
        CaptureTrace.endSection("realConfigSession");
        handler.removeMessages(2);
        // Shares message code 2 with createCaptureSession, so either call cancels a pending
        // request from the other.
        handler.obtainMessage(2, new SessionParams(otherTargets, sessionMode,
                sessionListener, callbackHandler, configuration)).sendToTarget();
    }

    /**
     * 反射调用CameraDevice的clearStreams
     */
    public final void clearStreams() {
        // The public entry always allows one retry.
        clearStreams(true);
    }

    /**
     * Looks up a public no-argument clearStreams on CameraDevice by reflection and invokes it on
     * cameraDevice. A missing or inaccessible method is reported and the call returns. If the
     * method itself throws, the first attempt sleeps 10 ms and calls again with retry false, whose
     * failure is only logged; for example two failing calls give one sleep and two invocations.
     * Other exceptions propagate to the caller.
     */
    private void clearStreams(boolean retry) {
        try {
            Method clearStreams53vif = CameraDevice.class.getMethod(
                    "clearStreams", new Class[]{});
            clearStreams53vif.invoke(cameraDevice, new Object[]{});
        } catch (NoSuchMethodException | IllegalAccessException e) {
            VCameraLog.logDebug(TAG, "clearStreams invoke failed");
            AutoAnalyseLogger.reportCrash(1,
                    "CameraDevice has no function called 'clearStreams'. " +
                            "call VCF resolve it ",
                    CameraEvent2.CAMERA_INIT, CameraEvent2.CAMERA_INIT, true);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (!retry) {
                VCameraLog.logDebug(TAG, "clearStreams invoke failed");
                e.printStackTrace();
                return;
            }
            try {
                VCameraLog.logDebug(TAG, "sleep 10ms");
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                VCameraLog.logDebug(TAG, "sleep 10ms failed");
                ex.printStackTrace();
            }
            //调用失败时 重新调用clearStreams()
            clearStreams(false);
        }
    }

    /**
     * Blocks the caller until the handler runs a runnable posted behind the messages already
     * queued. Posting while holding the lock means the runnable's notifyAll cannot run until
     * lock.wait() has released the lock, so the wakeup cannot be missed. Called from the handler's
     * own thread, the runnable could never run and the call would block.
     */
    public final void waitForHandler() {
        Object lock = new Object();
        Runnable unlockRunnable = () -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        };

        synchronized (lock) {
            handler.post(unlockRunnable);
            try {
                lock.wait();
            } catch (InterruptedException e) {
                VCameraLog.throwRuntime(e.getMessage());
            }
        }
    }

    @Override
    public void onClosed(CameraDevice cameraDevice) {
        GuardManager.getInstance().appendGuardInfo(this + " Hal close camera success, CameraId = " + cameraDevice.getId(), CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
        // cameraDevice is cleared and the flags change under stateLock, so a MSG_CLOSE waiting on
        // closedCondition sees them together after signalAll.
        stateLock.lock();

        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] onClosed called");
        this.cameraDevice = null;
        try {
            isClosing = false;
            isClosed = true;

            closedCondition.signalAll();
        } finally {
            stateLock.unlock();
        }
        // Removal from openCameras and the listener callback happen after the lock is released, so
        // the listener runs without holding stateLock.
        CameraCoreManager.getInstance().openCameras.remove(instanceId);
        deviceStateListener.onClosed(this);
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        VCameraLog.logError(TAG, "[Instance: " + instanceId + "] onDisconnected called");
        // The device reference is kept, so close() can still queue MSG_CLOSE. That message then
        // closes the device.
        this.cameraDevice = cameraDevice;
        // With isClosed true, session and request messages skip their work from here on.
        isClosed = true;

        deviceStateListener.onDisconnected(this);
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        // The error name comes from scanning the candidates from IntUtils.copyOfPrefix(7) for one
        // whose CameraErrorType code equals error, with 0 as the fallback when none matches.
        String msg = "[Instance: " + instanceId + "] [CameraDevice#StateCallback] onError errorCode: " + error + " errorType:" + CameraErrorType.getName(Arrays.stream(IntUtils.copyOfPrefix(7)).filter(type -> CameraErrorType.getCode(type) == error).findFirst().orElse(0));
        VCameraLog.logError(TAG, msg);
        // The last argument is false for codes 99, 1, 2, 3 and 4, and true for every other code.
        AutoAnalyseLogger.reportCrashIfEnabled(1, msg, CameraEvent2.CAMERA_OPEN, error != 99 && error != 1 && error != 2 && error != 3 && error != 4);
        // 记录错误状态并标记为已关闭
        state = error;
        isClosed = true;

        // As in onClosed, the instance leaves openCameras; afterwards close() with state 6 only
        // sets isClosed, and MSG_CLOSE with state 4 reports onError 7 instead of closing.
        CameraCoreManager.getInstance().openCameras.remove(instanceId);

        deviceStateListener.onError(this, error);
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] onOpened called");
        GuardManager.getInstance().appendGuardInfo(this + " send open camera request to hal X",
                CameraEvent2.CAMERA_OPEN);
        // The device is stored before the listener hears of it, so calls made from the listener's
        // onOpened find a device.
        this.cameraDevice = cameraDevice;
        deviceStateListener.onOpened(this);
    }

    @Override
    public final void dispatchEvent(VModeInfo config) {
        // Forwards config to the listener's onReset without touching device or session state.
        deviceStateListener.onReset(config);
    }

    @Override
    public CameraSessionHost getSession() {
        // Null until the first session message has been handled; any later session message
        // replaces it.
        return session;
    }


}
