package com.android.vcamera.third.api

/**
 * 设备不支持 VCamera SDK 时的原因类型。
 *
 * 支持时为 [NONE]；[VSupportResult.message] 给出人类可读的说明。
 */
enum class VUnsupportedReason {
    /** 支持，无不支持原因 */
    NONE,

    /** 无法判断，例如缺少上下文 */
    UNKNOWN,

    /** 机型不在支持列表中 */
    MODEL_NOT_SUPPORTED
}
