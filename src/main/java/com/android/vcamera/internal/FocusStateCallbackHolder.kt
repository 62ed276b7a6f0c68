package com.android.vcamera.internal

/**
 * 包装方法的holder
 */
class FocusStateCallbackHolder(val proxy: CameraModeProxy?, val mFocusStateCallbackProxy: ProviderHolder) : MarkerInterface2
