/*
 * Receives camera session lifecycle events and passes them to a mode callback on a Handler thread,
 * while keeping a shared map of open cameras keyed by the current mode configuration. Each event
 * builds a CaptureMode key from currentConfig. Opening fills the holders of the map entry, while
 * error, disconnect and close remove that entry only when it still holds the reporting session.
 * Results reach the ModeProxyImpl through posted runnables, and close and disconnect clear
 * modeCallback so that later posts deliver nothing. When an extra parameter was supplied,
 * onBeforeOpenCameraMoment starts an early vendor camera open through reflection.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraDeviceCallback implements ChannelHandler {

    /**
     * Source of every CaptureMode key used for map lookups; onReset replaces it.
     */
    public VModeInfo currentConfig;
    /**
     * Cast to ModeProxyImpl where it is used; set to null after close or disconnect, after which
     * posted callbacks are skipped.
     */
    public RequestTag modeCallback;
    public final Handler handler;
    /**
     * Shared with the creator and holds ConfigHolder6 values keyed by CaptureMode; onOpened needs
     * the entry to be present already.
     */
    public final ConcurrentHashMap cameraMap;
    /**
     * When null, onBeforeOpenCameraMoment does nothing.
     */
    public final Object vivoCameraParam;

    @Override
    public final void onReset(VModeInfo modeInfo) {
        VCameraLog.logLifecycleCamera("VCameraManager", modeInfo.cameraType, " camera reset.");
        // Later callbacks build their CaptureMode key from this config, so a reset moves their map lookups
        // to the new key.
        this.currentConfig = modeInfo;
    }

    @Override
    public final void onError(CameraSession2 cameraDevice, int errorCode) {
        VCameraLog.logLifecycleCamera("VCameraManager", cameraDevice.getInstanceId(), " camera onError with error code: " + errorCode);

        // The entry is removed only when its secondaryConfig is this session, so an error from
        // another session leaves the entry in place.
        CaptureMode key = new CaptureMode(currentConfig);
        ConfigHolder6 holder = (ConfigHolder6) this.cameraMap.get(key);
        if (holder != null && holder.secondaryConfig == cameraDevice) {
            this.cameraMap.remove(key);
        }

        CameraDeviceHolder cameraContext;
        // Read before posting: the entry may already be gone from the map, but the holder
        // reference still gives the context.
        cameraContext = holder == null ? null : holder.primaryConfig;
        Log.d("VCameraManager", " onError " + cameraContext);
        // modeCallback is read inside the runnable, so if the callback was cleared before the
        // runnable runs, no error is reported.
        this.handler.post(() -> {
            RequestTag callback = this.modeCallback;
            if (callback != null) {
                ((ModeProxyImpl) callback).onError(cameraContext, errorCode);
            }
        });
    }

    @Override
    public final void onDisconnected(CameraSession2 cameraDevice) {
        VCameraLog.logLifecycleCamera("VCameraManager", cameraDevice.getInstanceId(), " camera onDisconnected.");
        CaptureMode key = new CaptureMode(this.currentConfig);
        ConfigHolder6 holder = (ConfigHolder6) this.cameraMap.get(key);
        if (holder != null && holder.secondaryConfig == cameraDevice) {
            this.cameraMap.remove(key);
        }
        // Delivery and the clearing of modeCallback both happen on the handler thread, in
        // onModeDisconnected.
        this.handler.post(this::onModeDisconnected);
    }

    @Override
    public final void onBeforeOpenCameraMoment(VModeInfo configuration) {
        VCameraLog.logDebug("VCameraManager", " onBeforeOpenCameraMoment:" + configuration);
        if (this.vivoCameraParam != null) {
            // The camera id string must parse as an int; this line runs outside the try block, so
            // a NumberFormatException here is not caught.
            Object[] args = new Object[]{Integer.parseInt(configuration.cameraInfo.cameraId), vivoCameraParam};
            try {
                // Looks up the vendor manager's static getInstance and its openCamera(int,
                // VivoCaptureRequest) through reflection; any failure, including a class missing
                // on the device, is logged and ignored.
                Class vivoCameraManagerClass = Class.forName("android.hardware.vivocamera.VivoCameraManager");
                Method method = vivoCameraManagerClass.getDeclaredMethod("getInstance");
                Object vivoCameraManager = method.invoke(null);
                Class vivoCaptureRequestClass = Class.forName("android.hardware.params.VivoCaptureRequest");
                Method openCameraMethod = vivoCameraManagerClass.getDeclaredMethod("openCamera",
                        int.class, vivoCaptureRequestClass);
                openCameraMethod.invoke(vivoCameraManager, args);
                VCameraLog.logWarning("SensorEarlyInit", "early init openCamera");
            } catch (Exception e) {
                VCameraLog.logError("SensorEarlyInit", "early init openCameraFail" + e);
            }
        }
    }

    @Override
    public final void onOpened(CameraSession2 cameraDevice) {
        CaptureTrace.beginSection("sdkCameraOpened");

        VCameraLog.logLifecycleCamera("VCameraManager", cameraDevice.getInstanceId(), " camera onOpened.");
        VCameraLog.logDebug("VCameraManager", "real cameraDevice: " + cameraDevice.getInstanceId()
                + " onOpened callback, modeName = " + currentConfig.modeName + " CameraType = " + currentConfig.cameraType + " facing = " + FacingNames.facingToString(currentConfig.facingType));
        CaptureMode key = new CaptureMode(currentConfig);
        final ConfigHolder6 holder = (ConfigHolder6) cameraMap.get(key);
        // The creator must put the entry in the map before the device opens; otherwise this
        // callback throws.
        if (holder == null) {
            throw new RuntimeException("onOpened No find cameraDevice " + cameraDevice.getInstanceId());
        }
        // The session is recorded so that the error, disconnect and close paths can compare
        // against it before removing the entry.
        holder.secondaryConfig = cameraDevice;
        // primaryConfig is the per-mode device context built from the session, and it is what the
        // mode callbacks receive.
        holder.primaryConfig = AlgoServiceHolder.chooseMode(cameraDevice, currentConfig, modeCallback, handler);

        CaptureTrace.endSection("sdkCameraOpened");
        // Posted after both holder fields are set, so the callback receives the chosen context.
        this.handler.post(() -> {
            RequestTag callback = this.modeCallback;
            if (callback != null) {
                ((ModeProxyImpl) callback).onOpened(holder.primaryConfig);
            }
        });
        GuardManager.getInstance().record("onOpened", CameraEvent2.CAMERA_OPEN);
        cameraDevice.getInstanceId();
        int facing = currentConfig.facingType;
        Objects.toString(holder.primaryConfig);
    }

    @Override
    public final void onClosed(CameraSession2 cameraDevice) {
        VCameraLog.logLifecycleCamera("VCameraManager", cameraDevice.getInstanceId(), " camera onClosed.");
        CaptureMode key = new CaptureMode(currentConfig);
        ConfigHolder6 holder = (ConfigHolder6) cameraMap.get(key);
        if (holder != null && holder.secondaryConfig == cameraDevice) {
            cameraMap.remove(key);
        }
        final CameraDeviceHolder cameraContext = holder == null ? null : holder.primaryConfig;

        this.handler.post(() -> {
            RequestTag callback = CameraDeviceCallback.this.modeCallback;
            if (callback != null) {
                ((ModeProxyImpl) callback).onClosed(cameraContext);
                // Cleared on the handler thread only after onClosed is delivered, so no later
                // posted callback reaches the proxy.
                CameraDeviceCallback.this.modeCallback = null;
            }
        });
        GuardManager.getInstance().record("onClosed", CameraEvent2.CAMERA_CLOSE);
    }

    public CameraDeviceCallback(VModeInfo currentConfig,
                                RequestTag modeCallback,
                                Handler handler,
                                ConcurrentHashMap cameraMap,
                                Object vivoCameraParam) {
        this.currentConfig = currentConfig;
        this.modeCallback = modeCallback;
        this.handler = handler;
        this.cameraMap = cameraMap;
        this.vivoCameraParam = vivoCameraParam;
    }

    /**
     * Runs on the handler thread; it does nothing when close or an earlier disconnect has already
     * cleared the callback.
     */
    public final void onModeDisconnected() {
        RequestTag callback = this.modeCallback;
        if (callback != null) {
            ModeProxyImpl proxy = (ModeProxyImpl) callback;
            VCameraLog.logInfo("CameraModeProxyIml", "MyModeStateCallback onDisconnected receive");
            // The controller and the implementation are both marked closed before the callback is
            // dropped.
            proxy.owner.onDisconnected();
            // The device helper's callback must be a VivoCameraCallback or this cast throws; the
            // owning camera is then marked not open.
            VivoCameraImpl cameraImpl = ((VivoCameraCallback) proxy.owner.controller.getDeviceHelper().callback).getVivoCamera();
            VCameraLog.logDebug("IVivoCameraImpl", "onCameraDisconnect");
            cameraImpl.setOpen(false);
            this.modeCallback = null;
        }
    }
}
