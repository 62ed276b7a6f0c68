package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

/**
 * Camera, session and capture events reported to the IVivoCamera implementation.
 */
interface CameraEventListener {
    fun onCameraOpen(timeStamp: Long)
    fun onCameraOpened(timeStamp: Long)
    fun onCameraError(errorCode: Int)
    fun onSessionCreated(timeStamp: Long)
    fun onCapturePrepared(frameId: Long)
    fun onCapturePreparedAbandon(frameId: Long)
    fun onCaptureStarted(frameId: Long, timestamp: Long)
    fun onCaptureProgressed(totalCaptureResult: CaptureResult?)
    fun onCaptureCompleted(frameId: Long, totalCaptureResult: CaptureResult?)
    fun onCaptureCompletedAbandon(totalCaptureResult: CaptureResult?)
    fun onCaptureFailed(frameId: Long)
    fun onVcfCaptureProgressed(frameId: Long)
    fun onVcfCaptureUpdateInfo(frameId: Long)
    fun onReferenceFrameCallback(frameBuffer: FrameBuffers?)
    fun onVifImageCallback(frameBuffer: FrameBuffers?)
}
