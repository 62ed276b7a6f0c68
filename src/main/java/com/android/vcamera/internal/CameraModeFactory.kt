package com.android.vcamera.internal

import android.os.Handler
import android.os.Looper

/**
 * Creates the proxy of a camera mode and asks the mode manager to open the mode, as a new camera
 * (isOpen) or as a change of the open one. The mode's state comes back on the main thread.
 */
object CameraModeFactory {
    @JvmStatic
    fun create(isOpen: Boolean, listener: CameraModeListener, cameraParam: CameraParam): CameraModeProxy {
        val proxy = CameraModeProxy()
        proxy.modeInfo = cameraParam
        val callback = ModeProxyImpl(proxy, listener)
        val handler = Handler(Looper.getMainLooper())
        val manager = AlgoServiceHolder.getInstance()
        if (isOpen) {
            manager.openNewMode(cameraParam.mVModeInfo, callback, handler)
        } else {
            manager.changeMode(cameraParam.mVModeInfo, callback, handler)
        }
        return proxy
    }
}
