package com.android.vcamera.internal

/**
 * Ends the encoder side of a recording that the camera session ran (preview mode 1): the next
 * recording starts its frame timestamps anew.
 */
object CaptureStopHelper {
    @JvmStatic
    fun stop() {
        VCameraLog.logDebug("CaptureStopHelper", "stop, last encoder timestamp ${EncoderRenderer.lastTimestamp}")
        EncoderRenderer.lastTimestamp = 0L
    }
}
