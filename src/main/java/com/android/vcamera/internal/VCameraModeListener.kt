package com.android.vcamera.internal

import android.util.Log

import com.android.vcamera.util.Utils

class VCameraModeListener(
    requestTag: RequestTag?,
    cameraDevice: CameraDeviceHolder
) : ReservedStubSeven {
    val deviceHolder: CameraDeviceHolder
    var requestTag: RequestTag?

    fun notifyActive() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            val client = proxy.cameraClient
            val modeConfig = proxy.cameraMode.modeConfig
        }
    }

    override fun onActive() {
        Log.d("VCameraMode", " onActive " + hashCode())
        // Work moves to the main handler, the same thread that clears requestTag.
        deviceHolder.mainHandler.post { notifyActive() }
    }

    override fun onConfigureFailed() {
        Log.d("VCameraMode", " onConfigureFailed " + hashCode())
        // Opened on failure as well as in onConfigured, so whoever waits on it is released either
        // way.
        deviceHolder.closeCondition.open()
        Utils.clearNotSupportKeys()
        deviceHolder.mainHandler.post { notifyConfigureFailure() }
    }

    fun notifyConfigureFailure() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            VCameraLog.warn("CameraModeProxyIml", "onConfigureFailure ")
            val client = proxy.cameraClient
            val modeConfig = proxy.cameraMode.modeConfig
            val sessionLock = SessionLocks.createSessionLock
            VCameraLog.debug("WaitCreateSessionLock", "open")
            // Released on failure too, so a thread waiting for session creation does not stay
            // blocked.
            sessionLock.condition.open()
            val sessionState = SessionState.current
            EventReporter.instance.report(CameraEvent.sessionFailed, -1)
            client.owner.callbackHolder.callback as VivoCameraCallback
            VCameraLog.error("IVivoCameraImpl", "onSessionCreateFailed")
        }
    }

    override fun onConfigured(session: CameraSessionHost) {
        Log.d("VCameraMode", " onConfigured " + hashCode())
        CaptureTrace.begin("sdkOnConfigured")
        VCameraLog.info(
            "VCameraMode",
            "onConfigured mode: " + deviceHolder.modeInfo.mode + " session:" + session
        )
        deviceHolder.cameraDevice = session
        // The session is stored before the condition opens, so a released waiter sees it.
        deviceHolder.closeCondition.open()
        deviceHolder.setCameraDevice(session)
        Utils.clearNotSupportKeys()
        CaptureTrace.end("sdkOnConfigured")
        // The tag is read when the posted block runs, not now, so a close posted earlier leaves it
        // null and nothing is called.
        deviceHolder.mainHandler.post { ((requestTag) as ModeProxyImpl?)?.onModeConfigured(deviceHolder) }
        AppState.instance.tracker
    }

    override fun onClosed() {
        Log.d("VCameraMode", " onClosed " + hashCode())
        // Cleared on the main handler, so notifications posted before this still see the tag;
        // later ones find null and do nothing.
        deviceHolder.mainHandler.post { requestTag = null }
    }

    fun notifySurfacePrepared() {
        val tag = requestTag
        if (tag != null) {
            val callback = (tag as ModeProxyImpl).cameraClient.owner.callbackHolder.callback as VivoCameraCallback
            callback.vivoCamera.mVCameraCallback.onSurfacePrepared()
        }
    }

    override fun onSurfacePrepared() {
        Log.d("VCameraMode", " onSurfacePrepared " + hashCode())
        deviceHolder.mainHandler.post { notifySurfacePrepared() }
    }

    fun notifyReady() {
        val tag = requestTag
        if (tag != null) {
            val proxy = tag as ModeProxyImpl
            val client = proxy.cameraClient
            val modeConfig = proxy.cameraMode.modeConfig
        }
    }

    override fun onReady() {
        Log.d("VCameraMode", " onReady " + hashCode())
        deviceHolder.mainHandler.post { notifyReady() }
    }

    init {
        deviceHolder = cameraDevice
        this.requestTag = requestTag
    }
}
