package com.android.vcamera.internal

/**
 * 包装方法的holder
 */
class FocusStateCallbackHolder(@JvmField val proxy: CameraModeProxy?, @JvmField val mFocusStateCallbackProxy: ProviderHolder) : MarkerInterface2
