/*
 * Gathers the typed feature keys used to read and write camera settings, each pairing a string
 * name with the runtime Class of its value. The keys are companion-object constants marked
 * @JvmField, so Java code reads them as static fields of VFeatures. Scalar keys get their class
 * from javaPrimitiveType, and object and array keys from ::class.java. Map-valued keys get theirs
 * from MapTypeToken, because a Class value cannot carry generic arguments. VCameraParam uses these
 * keys to index FeatureParamMap, and each key's T fixes the type of value stored or returned.
 */
package com.android.vcamera.third.api

import android.util.Range
import android.util.Size
import android.view.Surface

import com.android.vcamera.internal.GenericsParameterKey
import com.android.vcamera.third.param.key.CustomParameter

class VFeatures {
    companion object {
        /**
         * These are map-valued keys. The Class passed is the raw Map class from MapTypeToken, so
         * the key and value types inside Key<...> are checked only at compile time, and every such
         * key carries the same runtime class.
         */
        @JvmField
        val COMMON_SUPPORT_CAMERA_TYPES: Key<Map<Int, Array<String>>> =
            Key<Map<Int, Array<String>>>("custom.vivo.support_camera_types",
                MapTypeToken<Int, Array<String>>().type)

        @JvmField
        val COMMON_VIVO_FOCALLEN_35mm: Key<Map<String?, Float?>> =
            Key<Map<String?, Float?>>("vivo.camera.sensor.focallen.35mm",
                MapTypeToken<String?, Float?>().type)

        @JvmField
        val COMMON_LENS_INFO_MINIMUM_FOCUS_DISTANCE: Key<Map<String?, Float?>> =
            Key<Map<String?, Float?>>("vivo.camera.sensor.FOCUS_DISTANCE",
                MapTypeToken<String?, Float?>().type)

        @JvmField
        val VIVO_GET_ISO_RANGE: Key<Map<String?, Range<Int>>> =
            Key<Map<String?, Range<Int>>>("vivo.camera.sensor.get.iso.range",
                MapTypeToken<String?, Range<Int>>().type)

        /**
         * Int::class.javaPrimitiveType is the primitive int class and is non-null for Int. The !!
         * here and on the other Int, Float and Long keys therefore does not throw.
         */
        @JvmField
        val VIVO_GET_TEMP: Key<Int> =
            Key<Int>("vivo.camera.sensor.get.temp", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIVO_LENS_ZOOM_RANGE: Key<Map<String, Range<Float>>> =
            Key<Map<String, Range<Float>>>("vivo.camera.sensor.zoom.range",
                MapTypeToken<String, Range<Float>>().type)


        /**
         * These keys hold String values; VCameraParam fills COMMON_CAMERA_MODE and
         * COMMON_CAMERA_TYPE with values such as "Video", "Master", "StageVideo" and "SAT".
         */
        @JvmField
        val COMMON_CAMERA_MODE: Key<String> = Key<String>(
            "custom.vivo.camera_mode", String::class.java)

        @JvmField
        val COMMON_CAMERA_TYPE: Key<String> = Key<String>(
            "custom.vivo.camera_type", String::class.java)

        /**
         * Object-valued keys, here Surface and Size, use the ordinary Java class rather than a
         * primitive class.
         */
        @JvmField
        val COMMON_CAMERA_PREVIEW_SURFACE: Key<Surface> = Key<Surface>(
            "custom.vivo.preview_surface", Surface::class.java)

        @JvmField
        val COMMON_CAMERA_RECORD_SIZE: Key<Size> = Key<Size>(
            "custom.vivo.camera_record_size", Size::class.java)

        @JvmField
        val COMMON_CAMERA_RECORD_SURFACE: Key<Surface> = Key<Surface>(
            "custom.vivo.camera_record_surface", Surface::class.java)

        @JvmField
        val COMMON_ZOOM: Key<Float> = Key<Float>(
            "custom.vivo.camera_zoom", Float::class.javaPrimitiveType!!)

        /**
         * Within VCameraParam, only the stage-video builder sets these zoom bounds, to 1f and
         * 100f.
         */
        @JvmField
        val COMMON_ZOOM_RANGE_MIN: Key<Float> = Key<Float>(
            "custom.vivo.camera_zoom_range_min", Float::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_ZOOM_RANGE_MAX: Key<Float> = Key<Float>(
            "custom.vivo.camera_zoom_range_mAX", Float::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_FOCUS_DISTANCE: Key<Float> = Key<Float>(
            "custom.vivo.focus.distance", Float::class.javaPrimitiveType!!)


        @JvmField
        val COMMON_AE_EXPOSURE: Key<Int> = Key<Int>(
            "custom.vivo.aeExposureCompensation", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_ISO: Key<Int> = Key<Int>(
            "custom.vivo.camera_iso", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_AWB: Key<Int> = Key<Int>(
            "custom.vivo.camera_awb", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_COLOUR_HUE: Key<Int> = Key<Int>(
            "custom.vivo.camera_colour_hue", Int::class.javaPrimitiveType!!)

        /**
         * This key is typed Long, unlike the other scalar settings. For that reason VCameraParam
         * converts its AUTO default with toLong() and reads the stored value with getLong.
         */
        @JvmField
        val COMMON_SHUTTER_SPEED: Key<Long> = Key<Long>(
            "custom.vivo.camera_shutter_speed", Long::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_FOCUS_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.camera_focus_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_FACE_DECTED: Key<Int> = Key<Int>(
            "custom.vivo.camera_face_dected", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_HDR_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.camera_hdr_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_BEAUTY_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.video_beauty_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_BEAUTY_LEVEL: Key<Int> = Key<Int>(
            "custom.vivo.video_beauty_level", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_ASSIST_TOOL_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.camera_assist_tool_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_FPS: Key<Int> = Key<Int>(
            "custom.vivo.video_fps", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_QUALITY: Key<Int> = Key<Int>(
            "custom.vivo.video_quality", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_STABLE_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.video_stable_type", Int::class.javaPrimitiveType!!)


        @JvmField
        val HORIZON_ORIENTATION: Key<Int> = Key<Int>(
            "custom.vivo.video_horizon_orientation_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val PHOTO_HDR_ENABLE: Key<Int> = Key<Int>(
            "custom.vivo.photo_hdr", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_FLASH: Key<Int> = Key<Int>(
            "custom.vivo.camera_flash", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_FLASH_BRIGHTNESS: Key<Int> = Key<Int>(
            "custom.vivo.camera_flash_brightness", Int::class.javaPrimitiveType!!)

        @JvmField
        val COMMON_EYE_DETECT: Key<Int> = Key<Int>(
            "custom.vivo.camera_eye_detect", Int::class.javaPrimitiveType!!)

        /**
         * This key carries a CustomParameter.Focus object instead of a number.
         */
        @JvmField
        val COMMON_TOUCH_AF: Key<CustomParameter.Focus> = Key<CustomParameter.Focus>(
            "custom.vivo.camera_touch_af", CustomParameter.Focus::class.java)

        /**
         * This key holds a map of FloatArray values, typed through MapTypeToken like the sensor
         * map keys above.
         */
        @JvmField
        val VIDEO_CCM_3x3: Key<Map<String, FloatArray>> = Key<Map<String, FloatArray>>(
            "custom.vivo.video_ccm_3x3", MapTypeToken<String, FloatArray>().type)

        @JvmField
        val COMMON_CAMERA_ROTATION: Key<Int> = Key<Int>(
            "custom.vivo.camera_rotation", Int::class.javaPrimitiveType!!)

        /**
         * VIDEO_LUTS_VALUE holds a VideoLutValue object. VIDEO_LUTS_ENABLE below is a separate Int
         * switch that both of VCameraParam's Video builders set to OFF.
         */
        @JvmField
        val VIDEO_LUTS_VALUE: Key<VideoLutValue> = Key<VideoLutValue>(
            "custom.vivo.video_luts_value", VideoLutValue::class.java)

        @JvmField
        val VIDEO_LUTS_ENABLE: Key<Int> = Key<Int>(
            "custom.vivo.video_luts_enable", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_ISEXTERNALLENS: Key<Int> = Key<Int>(
            "custom.vivo.video_isexternallens", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_EXT_LENS_TYPE: Key<Int> = Key<Int>(
            "custom.vivo.video_ext_lens_type", Int::class.javaPrimitiveType!!)

        @JvmField
        val VIDEO_STREAM_MODE: Key<Int> = Key<Int>(
            "custom.vivo.video_stream_mode", Int::class.javaPrimitiveType!!)

        /**
         * Array-valued keys use FloatArray::class.java and IntArray::class.java, which are the
         * Java float[] and int[] classes.
         */
        @JvmField
        val COMMON_INTENSITY: Key<FloatArray> = Key<FloatArray>(
            "vivo.control.effectAdjuster.intensity", FloatArray::class.java)

        @JvmField
        val MULTI_STYLE_TYPE: Key<IntArray> = Key<IntArray>(
            "vivo.control.portraitLutPreview", IntArray::class.java)

        @JvmField
        val BIT_EFFECT_ADJUSTER: Key<IntArray> = Key<IntArray>(
            "vivo.control.bitEffectAdjuster", IntArray::class.java)

        @JvmField
        val FOCUS_IS_NEAR_OBJECT_MODE: Key<Int> = Key<Int>(
            "vivo.control.is_near_object_mode", Int::class.javaPrimitiveType!!)


        @JvmField
        val EXPOSURE_METERING_MODE: Key<Int> = Key<Int>(
            "exposure_metering_mode", Int::class.javaPrimitiveType!!)
    }


    /**
     * A thin subclass that only fixes GenericsParameterKey's constructor to a name and a Class<T>;
     * it adds no members.
     */
    class Key<T> (key:String, type: Class<T>) : GenericsParameterKey<T>(key, type)


    /**
     * Supplies the raw Map class typed for the given key and value types.
     */
    class MapTypeToken<K, V> {
        /**
         * Every instance yields the same raw Map class whatever K and V are. The unchecked cast
         * cannot fail at run time because generic arguments are erased, and each key declaration
         * builds a fresh token only to read this field.
         */
        @Suppress("UNCHECKED_CAST")
        val type: Class<Map<K, V>> = Map::class.java as Class<Map<K, V>>
    }
}
