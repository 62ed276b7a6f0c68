package com.android.vcamera.internal

/**
 * State of the controller's camera mode: each event answers the running camera unit and reaches
 * the client's listener.
 */
class CameraModeListener(@JvmField val controller: CameraController) {
    fun onOpened() {
        SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.opened)
        controller.deviceHelper.onOpened()
    }

    fun onClosed() {
        SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.closed)
    }

    fun onError(errorCode: Int) {
        SchedulerProvider.getDefaultScheduler().onCallback(CallbackType.error, errorCode)
        controller.deviceHelper.onError(errorCode)
    }

    fun onDisconnected() {
        controller.disconnected = true
        SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.disconnected)
    }

    fun onSessionCreated() {
        SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.sessionCreated)
        controller.deviceHelper.onSessionCreated()
    }

    fun onSessionFailed() {
        SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.sessionFailed)
    }
}
