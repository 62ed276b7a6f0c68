/*
 * Declares the SDK's custom camera parameter keys as shared GenericsParameterKey constants, each
 * pairing a "custom."-prefixed name string with the Java class of the value it carries. The value
 * classes are Int, Float, Boolean, MeterParam and CustomParameter.Focus, so each key also fixes
 * which type a caller passes with it. The class is abstract and every key lives in its companion
 * object, so callers use the keys without creating an instance.
 */
package com.android.vcamera.third.param.key

import com.android.vcamera.internal.GenericsParameterKey
import com.android.vcamera.internal.MeterParam

/**
 * 定义与vSDK相关的自定义参数的Key。
 */
abstract class ParameterKeys {
    companion object {
        /**
         * Flash mode key, carrying an Int. Here Int::class.java is the primitive Java int class,
         * not java.lang.Integer, and the same holds for the Float and Boolean keys below.
         */
        @JvmField
        val flashMode = GenericsParameterKey("custom.flash_mode", Int::class.java)

        /**
         * Zoom，参数为{@link java.lang.Float}
         */
        @JvmField
        val zoom = GenericsParameterKey("custom.zoom", Float::class.java)

        /**
         * 延时拍照参数，Int值
         */
        @JvmField
        val captureDelay = GenericsParameterKey("custom.capture_delay", Int::class.java)

        /**
         * 锁定曝光，参数为{@link java.lang.Boolean}
         */
        @JvmField
        val lockAe = GenericsParameterKey("custom.lock_ae", Boolean::class.java)

        /**
         * 锁定自动对焦
         */
        @JvmField
        val lockAf = GenericsParameterKey("custom.lock_af", Boolean::class.java)

        /**
         * 锁定自动白平衡
         */
        @JvmField
        val lockAwb = GenericsParameterKey("custom.lock_awb", Boolean::class.java)

        /**
         * 曝光补偿
         */
        @JvmField
        val exposureValue = GenericsParameterKey("custom.exposure_value", Int::class.java)

        /**
         * 点击测光
         */
        @JvmField
        val autoMeter = GenericsParameterKey("custom.auto_meter", MeterParam::class.java)

        /**
         * 点击对焦
         */
        @JvmField
        val autoFocus = GenericsParameterKey("custom.auto_focus", CustomParameter.Focus::class.java)

        /**
         * 取消对焦
         */
        @JvmField
        val cancelAutoFocus = GenericsParameterKey("custom.cancel_auto_focus", Boolean::class.java)

        /**
         * 取消对焦（不含 AE）
         */
        @JvmField
        val cancelAutoFocusWithoutAe = GenericsParameterKey("custom.cancel_auto_focus_without_ae",
            Boolean::class.java)

        /** 手动曝光开关 */
        @JvmField
        val manualExposure =
            GenericsParameterKey("custom.manual_exposure", Boolean::class.java)

        /** 高温拍照开关 */
        @JvmField
        val captureHightemperature =
            GenericsParameterKey("custom.capture_hightemperature", Boolean::class.java)

        /**
         * Post-image switch (boolean).
         */
        @JvmField
        val enablePostImage =
            GenericsParameterKey("custom.enable_post_image", Boolean::class.java)

        /**
         * 场景模式，Int值
         */
        @JvmField
        val sceneMode = GenericsParameterKey("custom.scene_mode", Int::class.java)
    }
}
