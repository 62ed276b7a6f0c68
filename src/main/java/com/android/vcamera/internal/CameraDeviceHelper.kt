package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

/**
 * Passes the mode's camera, session and capture events to the client's listener. Captures end
 * once, whether completed or failed.
 */
class CameraDeviceHelper(@JvmField val callback: CameraEventListener, private val controlState: ControlState) {

    /**
     * An open is about to be requested.
     */
    fun prepare() {
        callback.onCameraOpen(System.currentTimeMillis())
    }

    fun onOpened() {
        callback.onCameraOpened(System.currentTimeMillis())
    }

    fun onError(errorCode: Int) {
        callback.onCameraError(errorCode)
    }

    fun onSessionCreated() {
        callback.onSessionCreated(System.currentTimeMillis())
    }

    fun onCaptureStarted(frameId: Long, timestamp: Long) {
        callback.onCaptureStarted(frameId, timestamp)
    }

    fun onCaptureProgressed(result: CaptureResult?) {
        callback.onCaptureProgressed(result)
    }

    fun onCaptureCompleted(frameId: Long, result: CaptureResult?) {
        if (controlState.finishCapture(frameId)) {
            callback.onCaptureCompleted(frameId, result)
        } else {
            callback.onCaptureCompletedAbandon(result)
        }
    }

    fun onCaptureFailed(frameId: Long) {
        if (controlState.finishCapture(frameId)) {
            callback.onCaptureFailed(frameId)
        } else {
            callback.onCapturePreparedAbandon(frameId)
        }
    }
}
