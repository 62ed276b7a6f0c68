package com.android.vcamera.third.api

/**
 * 设备支持性判断的返回结果。
 *
 * 当 SDK 无法在当前设备上启用 VCamera 功能时，返回一个携带明确原因和人类可读说明的结果对象。
 * 接入方可通过 [message] 直接向最终用户展示不支持的具体原因。
 *
 * @param supported 是否支持 VCamera 功能
 * @param reason 不支持时的原因类型（支持时为 [VUnsupportedReason.NONE]）
 * @param message 人类可读的不支持原因说明（支持时为空字符串）
 */
class VSupportResult @JvmOverloads constructor(
    @JvmField val supported: Boolean,
    @JvmField val reason: VUnsupportedReason = VUnsupportedReason.NONE,
    @JvmField val message: String = ""
) {
    /**
     * The factories keep results uniform: supported() always carries NONE and an empty message.
     */
    companion object {
        /**
         * 创建一个表示支持的结果。
         */
        @JvmStatic
        fun supported(): VSupportResult = VSupportResult(true)

        /**
         * 创建一个表示不支持的结果，附带原因类型和说明。
         *
         * @param reason 不支持的原因类型
         * @param message 人类可读的不支持原因说明
         */
        @JvmStatic
        @JvmOverloads
        fun unsupported(reason: VUnsupportedReason, message: String = ""): VSupportResult {
            return VSupportResult(false, reason, message)
        }
    }

    override fun toString(): String {
        // The message is wrapped in single quotes, so an empty message prints as ''.
        return "VSupportResult(supported=$supported, reason=$reason, message='$message')"
    }
}
