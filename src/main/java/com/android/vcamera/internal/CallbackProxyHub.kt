package com.android.vcamera.internal

/**
 * The controller's listeners of one camera mode. attach registers them on the mode once it is
 * open.
 */
class CallbackProxyHub(
    private val proxy: CameraModeProxy,
    @JvmField val vifCallbackProxy: VifCallbackProxy,
    @JvmField val modeStateCallbackProxy: CameraModeListener,
    private val captureCallbackProxy: CaptureCallbackProxy,
    @JvmField val focusStateListenerProxy: ProviderHolder,
    @JvmField val postCallbackProxy: RequestHolder,
    @JvmField val metadataCallbackProxy: MetadataCallbackProxy,
    @JvmField val aeAfStateCallbackProxy: AvHolder
) {
    fun getCaptureCallback(): CaptureListener = captureCallbackProxy

    fun attach(mode: CameraDeviceHolder) {
        mode.setFocusListener(FocusStateCallbackHolder(proxy, focusStateListenerProxy))
        mode.setExposureListener(AeAfStateCallbackHolder(aeAfStateCallbackProxy))
    }
}
