package com.android.vcamera.internal

/**
 * 包装方法的holder
 */
class AeAfStateCallbackHolder(val mAEAFStateCallbackProxy: AvHolder) : MarkerInterface
