package com.android.vcamera.internal

/**
 * Error codes of the camera units.
 */
object CameraErrorCodes {
    /** Closing failed because no camera mode was open. */
    const val CLOSE_ERROR: Int = -1
}
