package com.android.vcamera.internal

/**
 * Captures requested in the current session, by frame id, with whether each was a fast capture.
 * Callers hold its monitor while they change it.
 */
class ControlState {
    private val requestedCaptures = HashMap<Long, Boolean>()

    fun onCaptureRequested(frameId: Long, isFast: Boolean) {
        requestedCaptures[frameId] = isFast
    }

    /**
     * True once for a requested frame; the frame is forgotten after that.
     */
    @Synchronized
    fun finishCapture(frameId: Long): Boolean {
        return requestedCaptures.remove(frameId) != null
    }

    /**
     * A new session starts without captures.
     */
    @Synchronized
    fun prepareSession() {
        requestedCaptures.clear()
    }
}
