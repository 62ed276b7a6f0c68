package com.android.vcamera.third.api

import android.content.Context
import com.android.vcamera.internal.DeviceSupportChecker
import com.android.vcamera.internal.VivoCameraImpl

/**
 * vSDK 第三方开发入口
 */
object VivoCamera {
    /**
     * 判断当前设备是否支持 VCamera SDK 功能。
     *
     * @param context 应用上下文
     * @return true 支持，false 不支持
     */
    @JvmStatic
    fun isDeviceSupported(context: Context): Boolean {
        // Runs the full check but keeps only the flag. Use getDeviceSupportResult when the reason
        // or message is needed.
        return DeviceSupportChecker.checkSupport(context).supported
    }

    /**
     * 获取当前设备的支持性判断结果。
     *
     * <p>与 {@link #isDeviceSupported(Context)}
     * 的区别在于：本方法返回一个包含明确原因和人类可读说明的 {@link VSupportResult}
     * 对象，当设备不支持时，接入方可直接通过 [VSupportResult.message]
     * 向最终用户展示具体的不支持原因。
     *
     * @param context 应用上下文
     * @return 支持性判断结果，包含是否支持、不支持原因类型和说明文本
     */
    @JvmStatic
    fun getDeviceSupportResult(context: Context): VSupportResult {
        // Nothing in this object caches the result, so each call performs the check again.
        return DeviceSupportChecker.checkSupport(context)
    }

    /**
     * 获取 VCamera SDK 的接口实现类，接入方通过实现类得到 SDK 的提供的能力的接口类。
     *
     * @return {@link IVivoCamera} 接口类的实现类的实例。
     */
    @JvmStatic
    val vivoCameraImpl: IVivoCamera
        get() = VivoCameraImpl()
}
