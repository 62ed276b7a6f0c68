/*
 * Holds the shared state of one camera mode and moves work between threads. Configuration,
 * listener updates and teardown are queued on the executor from PipelineHolder. Touch-focus and
 * AE/AF events are reposted to the main handler before they reach the app's callbacks.
 * configSession is the one method here that assigns configure, so it must run before
 * setSessionStreamUsage or buildSessionParameters. closeCondition links configSession and
 * closeMode: configSession closes it, and closeMode waits on it for up to one second before it
 * queues the device release.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Log;
import android.util.Size;

import com.android.vcamera.mode.manager.ModeConfigure;
import com.android.vcamera.third.api.IVivoCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class CameraDeviceHolder implements ScanCallback, CameraModeCallback {
    public final HashMap parameterMap;
    public final VModeInfo cameraInfo;
    public final CameraSession2 deviceManager;
    public RepeatingParameterExecutor cameraSettings;
    public final RequestTag artCameraInfo;
    public final CameraCharacteristicsInfo characteristicsHolder;
    public final Handler mainHandler;
    public CaptureProgressObserver sessionProxy;
    public Handler sessionHandler;
    public AfScanController reprocessController;
    public MarkerInterface exposureListener;
    public Marker4 previewSession;
    public Handler previewHandler;
    public MarkerInterface2 focusListener;
    public RepeatingParameterExecutor getCameraSettings() { return cameraSettings; }
    /**
     * Starts open, so a closeMode called before any configSession does not wait.
     */
    public final ConditionVariable closeCondition = new ConditionVariable(true);
    public final CameraCommandExecutor executor;
    public ModeConfigure configure;
    public CameraSessionState videoParams;
    public CameraSession photoParams;
    public SessionObserver sessionObserver;
    public RequestHelper requestHelper;
    public ModeHelper modeHelper;
    public CameraSessionHost cameraDevice;
    /**
     * Bound to getLensFacing on this holder, so each call through the provider reads the
     * characteristics again.
     */
    public final ValueProvider3 facingProvider = this::getLensFacing;

    public abstract CameraParameterController buildModeRequest();
    public static ModeConfigure createModeConfigure() {
        return new ModeConfigure();
    }

    /**
     * Writes both static flags to the same value. The constructor calls this with false, so
     * creating any holder turns both flags off process-wide.
     */
    public static void setLogEnabled(boolean enabled) {
        AlgoFeatureUtils.thermalThrottled = enabled;
        FeatureFlags.enabled = enabled;
    }

    public CameraDeviceHolder(CameraSession2 deviceManager, VModeInfo cameraInfo, RequestTag artCameraInfo, Handler mainHandler) {
        // Logging stays on unless the property holds something other than yes; the default value
        // keeps it on when the property is absent.
        VCameraLog.enabled = SystemProps.get("persist.sys.log.ctrl", "yes").equals("yes");
        this.deviceManager = deviceManager;
        this.artCameraInfo = artCameraInfo;
        this.cameraInfo = cameraInfo;
        this.characteristicsHolder =
            cameraInfo.cameraInfo;
        // Every holder takes its executor from the same static field, so work queued by different
        // holders goes through that one executor.
        this.executor = PipelineHolder.instance;
        this.mainHandler = mainHandler;
        this.parameterMap = new HashMap();
        setLogEnabled(false);
    }
    // First entry is the stream count, then one usage value per stream.
    public void setSessionStreamUsage(int outputCount, int extraCount) {
        // Example: outputCount = 2, extraCount = 1 gives the length-4 array [3, 1, 0, 0], or [3, 1, 4, 0] when a
        // navigation surface is set. outputCount + extraCount must be at least 1, or the write to index 1 falls
        // outside the array.
        int streamCount = outputCount + extraCount;
        int index = 2;
        int arrayLength = streamCount + 1;
        Integer[] numArr = new Integer[arrayLength];
        numArr[0] = streamCount;
        numArr[1] = 1;
        // When streamCount is 1 the array is just [1, 1] and this loop never runs, so no slot gets
        // 4 even when a navigation surface is set.
        while (index < arrayLength) {
            if (configure.getPreviewNavigationSurface() == null || index != 2) {
                numArr[index] = 0;
            } else {
                numArr[index] = 4;
            }
            index++;
        }
        Log.d("VCameraMode", "setSessionStreamUsage: " + Arrays.toString(numArr));
        this.configure.setSessionParameter(CameraRequestKeys.streamsUsage, numArr);
    }
    /**
     * Copies each configured session key and value into a new preview request, then returns what
     * getCaptureSession yields. It reads configure, so the task that configSession queues must
     * already have run.
     */
    public CaptureRequestData buildSessionParameters() {
        List<KeyValue> sessionParameter = configure.getSessionParameter();
        CaptureRequestBuilderWrapper requestBuilder = deviceManager.createCaptureRequest(StreamType2.PREVIEW);
        DebugLogger.getInstance();
        TextBuilderHolder2 logText;
        // Per-parameter log text is gathered only when VCameraLog is enabled; otherwise the logger
        // calls receive null.
        if (!VCameraLog.enabled) {
            logText = null;
        } else {
            logText = new TextBuilderHolder2();
            logText.threadName = Thread.currentThread().getName();
            logText.builder = new StringBuilder();
        }
        for (KeyValue keyValue : sessionParameter) {
            DebugLogger.log(keyValue.toString() + " ", logText);
            requestBuilder.setRequestParameter(keyValue.key, keyValue.value);
        }
        DebugLogger.logInfo("VCameraMode", "setSessionParameters for config session ", logText);
        return requestBuilder.getCaptureSession();
    }

    /**
     * Maps the LENS_FACING characteristic to BACK or FRONT and returns null for any other value,
     * such as an external lens.
     */
    public final LensFacing getLensFacing() {
        if (CameraCharacteristics.LENS_FACING_BACK == this.characteristicsHolder.characteristics.get(CameraCharacteristics.LENS_FACING)) {
            return LensFacing.BACK;
        }
        if (this.characteristicsHolder.characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT) {
            return null;
        }
        return LensFacing.FRONT;
    }

    public final void notifyExposureTriggered() {
        MarkerInterface listener = this.exposureListener;
        if (listener == null) {
            return;
        }
    }

    /**
     * Runs on the main thread after notifyAfTriggerComplete posts it. It only logs, and only when
     * an exposure listener is set.
     */
    public final void notifyAfTriggerCompleted() {
        MarkerInterface listener = this.exposureListener;
        if (listener == null) {
            return;
        }
        VCameraLog.logDebug("CameraController", "AEAFSateListener onAfTriggeredCompleted");
        VCameraLog.logInfo("IVivoCameraImpl", "onAFCaptureCompleted");
    }

    /**
     * Runs on the main thread through onTouchAfScanCancel. focusListener must be set and must be a
     * FocusStateCallbackHolder, since it is cast and used without a null check. The focus
     * controller's counter is bumped under its own lock before the app's AF callback, if there is
     * one, gets onAFCanceled.
     */
    public final void notifyFocusCanceled() {
        FocusStateCallbackHolder listener = (FocusStateCallbackHolder) focusListener;
        ReferenceCounter counter = listener.proxy.focusController;
        synchronized (counter) {
            counter.count++;
        }
        VCameraLog.logDebug("CameraController", "FocusStateListener onFocusCanceled");
        VivoCameraImpl cameraImpl = ((VivoCameraCallback) listener.mFocusStateCallbackProxy.cameraController.getDeviceHelper().callback).getVivoCamera();
        VCameraLog.logInfo("IVivoCameraImpl", "onFocusCanceled");
        IVivoCamera.VAFCallback afCallback = cameraImpl.getAfCallback();
        if (afCallback != null) {
            afCallback.onAFCanceled();
        }
    }


    /**
     * Takes the same path as notifyFocusCanceled, but leaves the counter untouched and calls
     * onAFStarted.
     */
    public final void notifyFocusStarted() {
        FocusStateCallbackHolder listener = (FocusStateCallbackHolder) this.focusListener;
        VCameraLog.logDebug("CameraController", "FocusStateListener onFocusStarted");
        VivoCameraImpl cameraImpl = ((VivoCameraCallback) listener.mFocusStateCallbackProxy.cameraController.getDeviceHelper().callback).getVivoCamera();
        VCameraLog.logInfo("IVivoCameraImpl", "onFocusStarted");
        IVivoCamera.VAFCallback afCallback = cameraImpl.getAfCallback();
        if (afCallback != null) {
            afCallback.onAFStarted();
        }
    }


    /**
     * Reposts to the main handler, so the listener check runs there and not on the caller's
     * thread.
     */
    public final void notifyAeTriggered() {
        VCameraLog.logDebug("VCameraMode", "onAETriggeredNow ");
        mainHandler.post(this::notifyExposureTriggered);
    }

    public final void notifyAfTriggerComplete() {
        VCameraLog.logDebug("VCameraMode", "onAFTriggeredComplete ");
        mainHandler.post(this::notifyAfTriggerCompleted);
    }

    /**
     * Completion counterpart of notifyFocusCanceled: it bumps the same counter, then calls
     * onAFCompleted.
     */
    public final void notifyFocusCompleted() {
        FocusStateCallbackHolder focusStateListener = (FocusStateCallbackHolder) focusListener;
        ReferenceCounter counter = focusStateListener.proxy.focusController;
        synchronized (counter) {
            counter.count++;
        }
        VCameraLog.logDebug("CameraController", "FocusStateListener onFocusCompleted");
        VivoCameraImpl cameraImpl = ((VivoCameraCallback) focusStateListener.mFocusStateCallbackProxy.cameraController.getDeviceHelper().callback).getVivoCamera();
        VCameraLog.logInfo("IVivoCameraImpl", "onFocusCompleted");
        IVivoCamera.VAFCallback afCallback = cameraImpl.getAfCallback();
        if (afCallback != null) {
            afCallback.onAFCompleted();
        }
    }

    /**
     * The assignment is queued, not done in place, so it lands only after commands already waiting
     * on the executor. Work that runs before then still sees the old listener.
     */
    public final void setExposureListener(AeAfStateCallbackHolder eventListener) {
        executor.execute(() -> exposureListener = eventListener);
    }

    /**
     * Queued on the executor in the same way as setExposureListener.
     */
    public final void setFocusListener(FocusStateCallbackHolder focusStateListener) {
        executor.execute(() -> focusListener = focusStateListener);
    }

     /**
      * Both fields are set in one queued task, so executor work never sees one updated without the
      * other.
      */
     public final void setCaptureSession(CaptureProgressObserver sessionMetadata, Handler handler) {
        executor.execute(() -> {
             this.sessionProxy = sessionMetadata;
             this.sessionHandler = handler;
        });
    }

     /**
      * Sets the preview controller and its handler together in one queued task, like
      * setCaptureSession.
      */
     public final void setPreviewSession(Marker4 sessionController, Handler handler) {
        executor.execute(() -> {
             previewSession = sessionController;
             previewHandler = handler;
        });
    }

    /**
     * closeCondition is closed on the caller's thread before anything is queued. A closeMode that
     * follows therefore waits, up to one second, even if the queued task has not run yet. Any
     * reprocess controller is released before queuing.
     */
    public final void configSession(ModeConfigure configuration) {
        CaptureTrace.beginSection("beforeStartSession");
        VCameraLog.logLifecycleSession("VCameraMode", " configuration with: " + configuration.toString());
        closeCondition.close();
        if (reprocessController != null) {
            reprocessController.release();
        }
        CaptureTrace.endSection("beforeStartSession");
        executor.execute(() -> {
            CaptureTrace.beginSection("realConfigSession");
            configure = configuration;
            // Surfaces are gathered in a fixed order: preview, navigation, record, then extra
            // capture. A null getter result skips that group. configureSurfaces gets this list
            // along with the capture size and a new listener bound to this holder.
            ArrayList surfaces = new ArrayList();
            if (configuration.getPreviewSurfaces() != null) {
                surfaces.addAll(configuration.getPreviewSurfaces());
            }
            if (configuration.getPreviewNavigationSurface() != null) {
                surfaces.add(configuration.getPreviewNavigationSurface());
            }
            if (configuration.getRecordSurface() != null) {
                surfaces.addAll(configuration.getRecordSurface());
            }
            if (configuration.getExtCaptureSurfaces() != null) {
                surfaces.addAll(configuration.getExtCaptureSurfaces());
            }
            configureSurfaces(surfaces, configuration.getCaptureSize(), new VCameraModeListener(this.artCameraInfo, this));
        });
    }

    public abstract void releaseResources();
    public final String toString() {
         return getClass().getSimpleName();
     }

    public abstract void onSessionCreated();
   public abstract void configureSurfaces(ArrayList arrayList, Size size, VCameraModeListener modeListener);

    public abstract void onSessionReady();

    public abstract void onPreviewStart();

    public abstract void onPreviewStop();

    public abstract void onRecordStart();

    public abstract void setCameraDevice(CameraSessionHost cameraDevice);

    public abstract void onCaptureStart();

    public abstract void onCaptureEnd();

    public abstract void onRecordStop();

    /**
     * Drops all pending executor work, releases subclass resources and waits on closeCondition,
     * then queues the teardown. The teardown is queued after the clear, so the clear does not
     * discard it.
     */
    public final void closeMode(boolean needCloseDevice) {
        VCameraLog.logLifecycleMode("VCameraMode", "close mode needCloseDevice: " + needCloseDevice + " this: " + this);
        GuardManager guardManager = GuardManager.getInstance();
        guardManager.getClass();
        GuardManager.appendGuardInfo(this + " close mode needCloseDevice:" + needCloseDevice, CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
        executor.clearQueue();
        releaseResources();
        // Returns at once if closeCondition is open. Otherwise it waits until the condition opens
        // or 1000 ms pass, and the close goes ahead in either case.
        this.closeCondition.block(1000L);
        executor.execute(() -> {
            // The session host, if there is one, is released before it is closed. The device
            // manager is closed only when needCloseDevice is true.
            if (cameraDevice != null) {
                cameraDevice.release();
                cameraDevice.close();
            }
            if (needCloseDevice) {
                VCameraLog.logDebug("VCameraMode", "close real cameraDevice " + cameraDevice);
                GuardManager guardManager2 = GuardManager.getInstance();
                StringBuilder message = new StringBuilder();
                message.append(this);
                message.append(" close real cameraDevice");
                guardManager2.getClass();
                GuardManager.appendGuardInfo(message.toString(), CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                deviceManager.close();
            }
        });
    }


    public abstract void onModeReady();

    public abstract void stopPreview();

    public abstract void setZoomRatio(float level, boolean apply);

    public abstract void setAfMode(int afMode, boolean needSubmit);

    public abstract void setFocusArea(float afTouchX, float afTouchY, Rect region);

    public abstract void setRecordingEnabled(boolean enabled);

    public abstract void setMeteringArea(float aeTouchX, float aeTouchY, Rect region, boolean aeFocus);


    /**
     * The three touch-AF callbacks repost to the main handler, where the matching notifyFocus
     * method runs.
     */
    @Override
    public final void onTouchAfScanCompleted(boolean focused, ConnectionBase result) {
        VCameraLog.logDebug("VCameraMode", "onTouchAFScanCompleted E");
        mainHandler.post(this::notifyFocusCompleted);
    }


    @Override
    public final void onTouchAfScanStart() {
        VCameraLog.logDebug("VCameraMode", "onTouchAFScanStart E");
        mainHandler.post(this::notifyFocusStarted);
    }

    @Override
    public final void onTouchAfScanCancel() {
        VCameraLog.logDebug("VCameraMode", "onTouchAFScanCancel E");
        mainHandler.post(this::notifyFocusCanceled);
    }

    public abstract void setParameterValue(int flashMode, boolean enabled);
}
