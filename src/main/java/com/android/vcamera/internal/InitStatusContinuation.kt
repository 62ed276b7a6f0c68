/*
 * Hands the init result to the caller's callback, then sets sdkInited to true whatever that result
 * was.
 */
package com.android.vcamera.internal

import com.android.vcamera.third.api.IVivoCamera

class InitStatusContinuation(
    private val callback : IVivoCamera.VCamInitCallback,
    private val initStatus: Boolean,
    private val captureState: VivoCameraImpl
) {

    fun notifyInitStatus() {
        callback.onInitStatus(initStatus)
        captureState.sdkInited = true
    }

}
