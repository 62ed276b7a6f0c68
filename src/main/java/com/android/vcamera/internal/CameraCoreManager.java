/*
 * Process-wide singleton that owns two background handler threads and carries out camera opens and
 * callback unregistration sent to it as messages. Messages posted to scheduleHandler reach
 * handleMessage on the schedule thread. There, a regular or raw device is opened through the
 * platform CameraManager and stored in openCameras by id, and permission failures are routed back
 * to the caller's state handler. initVivoAlgoPower has to run first, because it creates the
 * CameraIdProvider that getCameraInfo and handleMessage depend on and wires up the algorithm
 * capability proxy. getCameraInfo wraps the platform characteristics for one id, or reports and
 * returns null.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

public final class CameraCoreManager implements Handler.Callback {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile CameraCoreManager instance = null;
    /**
     * Set by initVivoAlgoPower; while it is null, getCameraInfo returns null and handleMessage
     * drops every message.
     */
    public CameraIdProvider cameraManagerProxy = null;
    /**
     * Its looper runs handleMessage, because this object is passed as the Handler callback.
     */
    public final Handler scheduleHandler;
    /**
     * Has no callback of its own; its looper is given to each new device as the callback looper.
     */
    public final Handler callbackHandler;
    /**
     * Maps a camera id to the opened device object, with initial capacity 2. This class only adds
     * entries, and reopening an id is allowed only when the stored device reports itself closed.
     */
    public final ConcurrentHashMap openCameras = new ConcurrentHashMap(2);

    /**
     * Both threads start here, and this class never quits either of them.
     */
    public CameraCoreManager() {
        HandlerThread scheduleThread = new HandlerThread("VCameraScheduleThread");
        scheduleThread.start();

        this.scheduleHandler = new Handler(scheduleThread.getLooper(), this);
        HandlerThread callbackThread = new HandlerThread("VCameraCallbackThread");
        callbackThread.start();
        this.callbackHandler = new Handler(callbackThread.getLooper());
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once an instance exists. The second
     * check inside the lock stops two racing callers from each building an instance and its two
     * threads.
     */
    public static CameraCoreManager getInstance() {
        if (instance == null) {
            synchronized (CameraCoreManager.class) {
                if (instance == null) {
                    instance = new CameraCoreManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null if initVivoAlgoPower has not run, if the lookup throws, or if no
     * characteristics come back. An access error is reported twice, once in the catch and once on
     * the null path below.
     */
    public final CameraCharacteristicsInfo getCameraInfo(String cameraId) {
        CameraCharacteristics cameraCharacteristics = null;
        if (cameraManagerProxy != null) {
            try {
                cameraCharacteristics = cameraManagerProxy.cameraManager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException e) {
                AutoAnalyseLogger.reportCrashIfEnabled(1,
                        "CameraManager getCameraCharacteristics Error." + "  " + e.getMessage(), CameraEvent2.CAMERA_INIT, true);
            }
        }

        if (cameraCharacteristics != null) {
            return new CameraCharacteristicsInfo(cameraId, cameraCharacteristics);
        } else {
            String exceptionMsg = "No available camera information found with: cameraId = " + cameraId;
            AutoAnalyseLogger.reportCrashIfEnabled(1, exceptionMsg, CameraEvent2.CAMERA_INIT, true);
            return null;
        }
    }

    /**
     * Order matters. The provider is created first because later camera lookups use it. The
     * capability proxy gets its cache and delegate before its version is read and before
     * AlgoServiceManager receives it.
     */
    public final void initVivoAlgoPower(Context context) {
        cameraManagerProxy = new CameraIdProvider(context.getSystemService(CameraManager.class));
        AlgoCharacteristics.getInstance();
        CaptureTrace.beginSection("initVivoAlgoPowerQuery");

        AlgoServiceManager algoServiceManager = AlgoServiceManager.getInstance();
        // Same double-checked pattern as getInstance, so the shared AlgoCapabilityProxy is built
        // only once.
        if (AlgoCapabilityProxy.instance == null) {
            synchronized (AlgoCapabilityProxy.class) {
                if (AlgoCapabilityProxy.instance == null) {
                    AlgoCapabilityProxy.instance = new AlgoCapabilityProxy();
                }
            }
        }
        AlgoCapabilityProxy algoCapabilityProxy = AlgoCapabilityProxy.instance;
        // Each run of this method replaces the proxy's cache with a new one for this context.
        algoCapabilityProxy.cache = new AlgoQueryCacheStore(context);
        Boolean supportVas = algoCapabilityProxy.isSupportVas(context);
        // VAS support picks VivoAlgoQuery, otherwise LocalAlgoPower.
        algoCapabilityProxy.delegate = supportVas.booleanValue() ? new VivoAlgoQuery(context) : new LocalAlgoPower(context);
        // The version is read after the delegate is chosen and is then stored on the cache.
        String cacheVersion = algoCapabilityProxy.getVersion();
        algoCapabilityProxy.cache.setCacheVersion(cacheVersion);
        VCameraLog.logDebug("AlgoPowerQueryProxy",
                "AlgoPowerQueryProxy init vivoAlgoPower = " + algoCapabilityProxy.delegate.getClass().getSimpleName()
                + "   mAlgoQueryCache = " + algoCapabilityProxy.cache.getClass().getSimpleName()
                + "   cacheVersion = " + cacheVersion + "   supportVas = " + supportVas);
        algoServiceManager.algoInterface = algoCapabilityProxy;
        algoServiceManager.isSupportVAS = algoCapabilityProxy.isSupportVas(context);
        CaptureTrace.endSection("initVivoAlgoPowerQuery");
        // initAlgoService runs only after algoInterface and isSupportVAS are assigned.
        AlgoServiceManager.getInstance().initAlgoService(context);
        // The return value is discarded, so this call matters only for what getInstance does on
        // first use.
        ReprocessSessionManager3.getInstance();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Returning false in every path lets the Handler's own handleMessage run as well, and for
        // the plain Handler built in the constructor that does nothing.
        if (cameraManagerProxy == null) {
            VCameraLog.logError("VCameraCoreManager", "CameraManagerProxy must not be null.");
            return false;
        }

        String cameraId;
        String msgLog;
        // Codes: 1 opens a device from a SessionHolder, 2 opens a raw device from a ThreadBinding,
        // 5 and 7 unregister torch and availability callbacks, and 3, 4 and 6 throw.
        switch (msg.what) {
            case 1: {
                VCameraLog.logDebug("VCameraCoreManager", "Handle message: MSG_OPEN_CAMERA E");
                SessionHolder sessionHolder = (SessionHolder) msg.obj;
                cameraId = sessionHolder.sessionId;
                CameraSession2 oldDevice = (CameraSession2) this.openCameras.get(cameraId);
                VCameraLog.logDebug("VCameraCoreManager", "CurrentCamera cameraDeviceIds:" + this.openCameras.keySet().toString() + "   openCameraId:" + cameraId);
                // A stored device that is not closed means the id is still open. A closed or
                // missing one lets the open go ahead, and a successful open then replaces the map
                // entry.
                if (oldDevice != null && !oldDevice.isClosed()) {
                    // throwRuntime always throws
                    VCameraLog.throwRuntime("Camera had opened,camera id is:" + cameraId);
                    throw null;
                }

                ChannelHandler cameraStateHandler = sessionHolder.callback;
                Looper scheduleLooper = this.scheduleHandler.getLooper();
                Looper callbackLooper = this.callbackHandler.getLooper();
                Handler callbackHandler = sessionHolder.handler;
                // This object is the state callback passed to openCamera, and it is also what
                // openCameras stores and what onError receives.
                CameraDeviceImpl device = new CameraDeviceImpl(cameraId, cameraStateHandler, scheduleLooper, callbackLooper);

                try {
                    msgLog = "MSG_OPEN_CAMERA send open camera request to hal E.";
                    VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, msgLog);
                    // Runs before the platform open call, so the handler sees this moment ahead of
                    // any device callback.
                    cameraStateHandler.onBeforeOpenCameraMoment(sessionHolder.dispatcher);
                    CaptureTrace.beginSection("doHalOpenCamera");
                    GuardManager.getInstance().appendGuardInfo(this + " " + "MSG_OPEN_CAMERA send open camera request to hal E", CameraEvent2.CAMERA_OPEN);
                    // openCamera only queues the request, and its outcome arrives through the
                    // device callback. That callback runs on the caller-supplied handler, not on
                    // callbackHandler.
                    this.cameraManagerProxy.cameraManager.openCamera(cameraId, device, callbackHandler);
                    CaptureTrace.endSection("doHalOpenCamera");
                    // Stored only when openCamera returns without throwing, so a failed request
                    // leaves any earlier entry in place.
                    this.openCameras.put(cameraId, device);
                    msgLog = " send open camera request to hal X.";
                    VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, msgLog);
                } catch (SecurityException e) {
                    VCameraLog.logDebug("VCameraCoreManager", "ERROR SecurityException");
                    // The same value 6 is written to the device state and passed to onError, so
                    // both record this failure.
                    device.state = 6;
                    AutoAnalyseLogger.reportCrashIfEnabled(5, this + " OPEN_CAMERA FAILED,ERROR_PERMISSION_DENIED", CameraEvent2.CAMERA_OPEN, false);
                    // Posted rather than called directly, so onError runs on the caller's handler
                    // thread, the same handler given to openCamera.
                    callbackHandler.post(() -> {
                        cameraStateHandler.onError(device, 6);
                    });
                } catch (CameraAccessException e) {
                    // Only reported and logged here. Nothing is posted to the state handler and
                    // openCameras is left unchanged.
                    AutoAnalyseLogger.reportCrashIfEnabled(4, this + " MSG_OPEN_CAMERA Can't open camera, check stateCallback.onError for detail", CameraEvent2.CAMERA_OPEN, false);
                    VCameraLog.logWarning("VCameraCoreManager", "Can't open camera, check stateCallback.onError for details: " + e.getMessage());
                }

                VCameraLog.logDebug("VCameraCoreManager", "Handle message: MSG_OPEN_CAMERA X");
                break;
            }
            case 2: {
                VCameraLog.logDebug("VCameraCoreManager", "Handle message: MSG_OPEN_RAW_VIF_CAMERA E");
                // Same flow as case 1, but with a RawVifCameraDevice. Its inner deviceImpl is the
                // state callback given to openCamera, while the wrapper itself is what openCameras
                // stores and what onError receives.
                ThreadBinding configHolder = (ThreadBinding) msg.obj;
                cameraId = configHolder.name;
                CameraSession2 session = (CameraSession2) this.openCameras.get(cameraId);
                VCameraLog.logDebug("VCameraCoreManager", "CurrentCamera cameraDeviceIds:" + this.openCameras.keySet().toString() + "   openCameraId:" + cameraId);
                if (session != null && !session.isClosed()) {
                    // throwRuntime always throws
                    VCameraLog.throwRuntime("Camera had opened,camera id is:" + cameraId);
                    throw null;
                }


                ChannelHandler stateHandler = configHolder.channel;
                Looper scheduleLooper = this.scheduleHandler.getLooper();
                Looper callbackLooper = this.callbackHandler.getLooper();
                Handler handler = configHolder.handler;
                RawVifCameraDevice rawDevice = new RawVifCameraDevice(cameraId, stateHandler, scheduleLooper, callbackLooper);

                try {
                    String exceptionMsg = " send open camera request to hal E.";
                    VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, exceptionMsg);
                    // Bound before openCamera, so the callback is in place before any device
                    // callback can arrive.
                    rawDevice.bindCallback(configHolder.callback);
                    CaptureTrace.beginSection("doHalOpenCamera");
                    GuardManager.getInstance().appendGuardInfo(this + " " + "MSG_OPEN_RAW_VIF_CAMERA send open camera request to hal E", CameraEvent2.CAMERA_OPEN);
                    this.cameraManagerProxy.cameraManager.openCamera(cameraId, rawDevice.deviceImpl, handler);
                    CaptureTrace.endSection("doHalOpenCamera");
                    this.openCameras.put(cameraId, rawDevice);
                    exceptionMsg = " send open camera request to hal X.";
                    VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, exceptionMsg);
                } catch (SecurityException e) {
                    VCameraLog.logDebug("VCameraCoreManager", "ERROR SecurityException");
                    rawDevice.deviceImpl.state = 6;
                    AutoAnalyseLogger.reportCrashIfEnabled(5, this + " OPEN_CAMERA FAILED,ERROR_PERMISSION_DENIED", CameraEvent2.CAMERA_OPEN, false);
                    handler.post(() -> {
                        stateHandler.onError(rawDevice, 6);
                    });
                } catch (CameraAccessException e) {
                    AutoAnalyseLogger.reportCrashIfEnabled(4, this + " MSG_OPEN_RAW_VIF_CAMERA Can't open camera, check stateCallback.onError for detail", CameraEvent2.CAMERA_OPEN, false);
                    VCameraLog.logWarning("VCameraCoreManager", "Can't open camera, check stateCallback.onError for details");
                }

                VCameraLog.logDebug("VCameraCoreManager", "Handle message: MSG_OPEN_RAW_VIF_CAMERA X");
                break;
            }
            // Codes 3, 4 and 6 always throw, and the exception escapes handleMessage on the
            // schedule looper.
            case 3:
                // The payload of this message is not supported
                throw new ClassCastException();
            case 4:
                // The payload of this message is not supported
                throw new ClassCastException();
            case 5:
                // msg.obj must be a TorchCallback; any other type throws ClassCastException on the
                // schedule thread.
                CameraManager.TorchCallback torchCallback = (CameraManager.TorchCallback) msg.obj;
                this.cameraManagerProxy.cameraManager.unregisterTorchCallback(torchCallback);
                msgLog = "MSG_UNREGISTER_TORCH_CALLBACK";
                VCameraLog.logDebug("VCameraCoreManager", "Handle message: " + msgLog);
                break;
            case 6:
                // The payload of this message is not supported
                throw new ClassCastException();
            case 7:
                // msg.obj must be an AvailabilityCallback, or the cast throws on the schedule
                // thread.
                CameraManager.AvailabilityCallback availabilityCallback = (CameraManager.AvailabilityCallback) msg.obj;
                this.cameraManagerProxy.cameraManager.unregisterAvailabilityCallback(availabilityCallback);
                msgLog = "MSG_UNREGISTER_AVAILABILITY_CALLBACK";
                VCameraLog.logDebug("VCameraCoreManager", "Handle message: " + msgLog);
                break;
            default:
                // Unknown codes are only logged and otherwise ignored.
                VCameraLog.logError("VCameraCoreManager", "unDefined message " + msg.what);
        }

        return false;
    }
}
