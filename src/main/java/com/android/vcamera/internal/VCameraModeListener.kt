/*
 * Receives capture-session lifecycle callbacks, logs each one, and posts the follow-up work to the
 * device holder's main handler so client notifications run there. The configured and
 * configure-failed events both open the holder's closeCondition and clear the not-supported keys
 * before posting. The configured event also stores the session in the holder. requestTag is read
 * only inside the posted work, and the closed event clears it on that same handler.
 */
package com.android.vcamera.internal

import android.util.Log

import com.android.vcamera.util.Utils

class VCameraModeListener(
    requestTag: RequestTag?,
    cameraDevice: CameraDeviceHolder
) : VCameraModeCallback {
    val deviceHolder: CameraDeviceHolder
    /**
     * Cast to ModeProxyImpl wherever it is used. Each notify method copies it into a local once
     * and does nothing when it is null.
     */
    var requestTag: RequestTag?

    fun notifyActive() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            val client = proxy.owner
            val modeConfig = proxy.cameraMode.modeInfo
        }
    }

    override fun onSessionActive() {
        Log.d("VCameraMode", " onActive " + hashCode())
        deviceHolder.mainHandler.post { notifyActive() }
    }

    override fun onSessionConfigureFailed() {
        Log.d("VCameraMode", " onConfigureFailed " + hashCode())
        // Opened on failure as well as on success, so anything waiting on closeCondition is
        // released in both cases.
        deviceHolder.closeCondition.open()
        Utils.clearNotSupportKeys()
        deviceHolder.mainHandler.post { notifyConfigureFailure() }
    }

    fun notifyConfigureFailure() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            VCameraLog.logWarning("CameraModeProxyIml", "onConfigureFailure ")
            val client = proxy.owner
            val modeConfig = proxy.cameraMode.modeInfo
            val sessionLock = SharedInstanceHolder.defaultInstance
            VCameraLog.logDebug("WaitCreateSessionLock", "open")
            // The session lock is opened and sessionFailed with code -1 is reported before the
            // client's onFailure callback runs.
            sessionLock.runBlocker.open()
            val sessionState = sessionLock.callbackType
            SharedInstanceHolder.defaultInstance.onCallback(CallbackType.sessionFailed, -1)
            val callback = client.controller.deviceHelper.callback as VivoCameraCallback
            VCameraLog.logError("IVivoCameraImpl", "onSessionCreateFailed")
            callback.vivoCamera.mVCameraCallback.onFailure(-1, "onSessionCreateFailed")
        }
    }

    override fun onSessionConfigured(session: CameraSessionHost) {
        Log.d("VCameraMode", " onConfigured " + hashCode())
        CaptureTrace.beginSection("sdkOnConfigured")
        VCameraLog.logInfo(
            "VCameraMode",
            "onConfigured mode: " + deviceHolder.cameraInfo.getModeName() + " session:" + session
        )
        // The session is both assigned to the field and passed to setCameraDevice.
        deviceHolder.cameraDevice = session
        deviceHolder.closeCondition.open()
        deviceHolder.setCameraDevice(session)
        Utils.clearNotSupportKeys()
        CaptureTrace.endSection("sdkOnConfigured")
        // The safe cast means a tag cleared by onSessionClosed skips onModeConfigured.
        deviceHolder.mainHandler.post { ((requestTag) as ModeProxyImpl?)?.onModeConfigured(deviceHolder) }
    }

    override fun onSessionClosed() {
        Log.d("VCameraMode", " onClosed " + hashCode())
        // Clearing through the same handler keeps the order of posted work, so notifications
        // queued before the close still see the tag.
        deviceHolder.mainHandler.post { requestTag = null }
    }

    fun notifySurfacePrepared() {
        val tag = requestTag
        if (tag != null) {
            val callback = (tag as ModeProxyImpl).owner.controller.deviceHelper.callback as VivoCameraCallback
            callback.vivoCamera.mVCameraCallback.onSurfacePrepared()
        }
    }

    override fun onSessionSurfacePrepared() {
        Log.d("VCameraMode", " onSurfacePrepared " + hashCode())
        deviceHolder.mainHandler.post { notifySurfacePrepared() }
    }

    fun notifyReady() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            val client = proxy.owner
            val modeConfig = proxy.cameraMode.modeInfo
        }
    }

    override fun onSessionReady() {
        Log.d("VCameraMode", " onReady " + hashCode())
        deviceHolder.mainHandler.post { notifyReady() }
    }

    init {
        deviceHolder = cameraDevice
        this.requestTag = requestTag
    }
}
