/*
 * Holds the settings for one camera open: facing, mode and camera type passed up to CameraParam,
 * optional preview and record surfaces, and a lateinit FeatureParamMap of typed feature values.
 * The createDefault builders each return a fresh map of defaults for video, video restored from
 * SharedPreferences, photo, or stage video. They only make sure paramMap exists and do not write
 * the defaults into it. Values enter paramMap through the set operator or through
 * setFeatureParamMap. They are read back with getParmMapValue, equalsKeyValue and
 * containsParamKey.
 */
package com.android.vcamera.third.api

import android.content.SharedPreferences
import android.util.Log
import android.view.Surface

import com.android.vcamera.internal.CameraParam
import com.android.vcamera.third.api.VFeatures.Key
import com.android.vcamera.third.param.constant.Constants
import com.android.vcamera.util.Utils

class VCameraParam(
    override var facing: Constants.Facing,
    override var modeName: String,
    override var cameraType: String
) : CameraParam(facing, modeName, cameraType) {
    /**
     * Reading this before a builder, setFeatureParamMap or an assignment has initialized it throws
     * UninitializedPropertyAccessException. Only containsParamKey checks isInitialized before
     * reading.
     */
    lateinit var paramMap: FeatureParamMap

    var previewSurface: Surface? = null
    var recordSurface: Surface? = null

    /**
     * The no-argument form uses back facing, video mode and master camera type, taken from the
     * constants' value() results.
     */
    constructor() : this(
        Constants.Facing.BACK, Constants.CameraMode.VIDEO.value(), Constants.CameraType.MASTER.value()
    )

    fun createDefaultVideoFeatureMap(): FeatureParamMap {
        if (!this::paramMap.isInitialized) {
            paramMap = FeatureParamMap()
        }
        val defaultParams = FeatureParamMap()
        defaultParams[VFeatures.COMMON_CAMERA_MODE] = "Video"
        defaultParams[VFeatures.COMMON_CAMERA_TYPE] = "Master"
        // Zoom defaults to 1.5f only when Utils.getProject() returns exactly "PD2454"; any other
        // result, including null, gives 1.0f.
        defaultParams[VFeatures.COMMON_ZOOM] = if ("PD2454" == Utils.getProject()) 1.5f else 1.0f
        defaultParams[VFeatures.COMMON_ISO] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_AE_EXPOSURE] = Constants.StateValue.OFF.value()
        defaultParams[VFeatures.COMMON_AWB] = Constants.StateValue.AUTO.value()
        // COMMON_SHUTTER_SPEED is typed Key<Long>, so the Int from value() is converted with
        // toLong() to match the key's type.
        defaultParams[VFeatures.COMMON_SHUTTER_SPEED] = Constants.StateValue.AUTO.value().toLong()
        defaultParams[VFeatures.COMMON_FOCUS_TYPE] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_FACE_DECTED] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.VIDEO_HDR_TYPE] = 1
        defaultParams[VFeatures.VIDEO_FPS] = Constants.VideoFps.FRAME_RATE_50.value()
        defaultParams[VFeatures.VIDEO_QUALITY] = Constants.VideoQuality.VIDEO_QUALITY_1080P.value()
        defaultParams[VFeatures.VIDEO_STABLE_TYPE] =
            Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()
        defaultParams[VFeatures.COMMON_CAMERA_ROTATION] = 90
        defaultParams[VFeatures.VIDEO_ASSIST_TOOL_TYPE] = 0
        defaultParams[VFeatures.VIDEO_LUTS_ENABLE] = Constants.StateValue.OFF.value()
        return defaultParams
    }

    /**
     * Writes the same keys as the no-argument video builder, but most values are read from
     * SharedPreferences under each Key's name, with a default used when the name is absent. Two
     * defaults differ from that builder: HDR type falls back to 2 rather than 1, and FPS falls
     * back to FRAME_RATE_30 rather than 50. Focus type, face detection, rotation 90 and LUTs off
     * are fixed and ignore any stored values. A stored entry of a different type under one of
     * these names makes the matching get call throw ClassCastException.
     */
    fun createDefaultVideoFeatureMap(mSp: SharedPreferences): FeatureParamMap {
        if (!this::paramMap.isInitialized) {
            paramMap = FeatureParamMap()
        }
        val defaultParams = FeatureParamMap()
        defaultParams[VFeatures.COMMON_CAMERA_MODE] = "Video"
        defaultParams[VFeatures.COMMON_CAMERA_TYPE] = mSp.getString(
            VFeatures.COMMON_CAMERA_TYPE.name, "Master"
        )
        defaultParams[VFeatures.COMMON_ZOOM] = mSp.getFloat(
            VFeatures.COMMON_ZOOM.name, if ("PD2454" == Utils.getProject()) 1.5f else 1.0f
        )
        defaultParams[VFeatures.COMMON_ISO] =
            mSp.getInt(VFeatures.COMMON_ISO.name, Constants.StateValue.AUTO.value())
        defaultParams[VFeatures.COMMON_AE_EXPOSURE] =
            mSp.getInt(VFeatures.COMMON_AE_EXPOSURE.name, Constants.StateValue.OFF.value())
        defaultParams[VFeatures.COMMON_AWB] =
            mSp.getInt(VFeatures.COMMON_AWB.name, Constants.StateValue.AUTO.value())
        defaultParams[VFeatures.COMMON_SHUTTER_SPEED] = mSp.getLong(
            VFeatures.COMMON_SHUTTER_SPEED.name,
            Constants.StateValue.AUTO.value().toLong()
        )
        defaultParams[VFeatures.COMMON_FOCUS_TYPE] =
            Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_FACE_DECTED] =
            Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.VIDEO_HDR_TYPE] =
            mSp.getInt(VFeatures.VIDEO_HDR_TYPE.name, 2)
        defaultParams[VFeatures.VIDEO_FPS] = mSp.getInt(
            VFeatures.VIDEO_FPS.name, Constants.VideoFps.FRAME_RATE_30.value()
        )
        defaultParams[VFeatures.VIDEO_QUALITY] = mSp.getInt(
            VFeatures.VIDEO_QUALITY.name, Constants.VideoQuality.VIDEO_QUALITY_1080P.value()
        )
        defaultParams[VFeatures.VIDEO_STABLE_TYPE] = mSp.getInt(
            VFeatures.VIDEO_STABLE_TYPE.name,
            Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()
        )
        defaultParams[VFeatures.COMMON_CAMERA_ROTATION] = 90
        defaultParams[VFeatures.VIDEO_ASSIST_TOOL_TYPE] = mSp.getInt(
            VFeatures.VIDEO_ASSIST_TOOL_TYPE.name, 0
        )
        defaultParams[VFeatures.VIDEO_LUTS_ENABLE] = Constants.StateValue.OFF.value()
        return defaultParams
    }

    /**
     * Returns false, rather than throwing, when paramMap has not been initialized.
     */
    fun containsParamKey(paramKey: Key<*>): Boolean {
        return this::paramMap.isInitialized && paramMap.containsKey(paramKey)
    }

    /**
     * Photo defaults set no mode, type, face-detection or rotation entries, and they turn
     * PHOTO_HDR_ENABLE on.
     */
    fun createDefaultPhotoFeatureMap(): FeatureParamMap {
        if (!this::paramMap.isInitialized) {
            paramMap = FeatureParamMap()
        }
        val defaultParams = FeatureParamMap()
        defaultParams[VFeatures.COMMON_ZOOM] = 1.0f
        defaultParams[VFeatures.COMMON_ISO] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_AWB] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_SHUTTER_SPEED] =
            Constants.StateValue.AUTO.value().toLong()
        defaultParams[VFeatures.COMMON_FOCUS_TYPE] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.PHOTO_HDR_ENABLE] = Constants.StateValue.ON.value()
        return defaultParams
    }

    /**
     * Stage-video defaults add an explicit zoom range of 1f to 100f, HDR type 2, 60 fps and
     * stabilization VIVO_EIS_CONFIG_ON_BACK_STAGE_VIDEO_TELE3P5X. They set no rotation,
     * assist-tool or LUTs entries.
     */
    fun createDefaultStageVideoFeatureMap(): FeatureParamMap {
        if (!this::paramMap.isInitialized) {
            paramMap = FeatureParamMap()
        }
        val defaultParams = FeatureParamMap()
        defaultParams[VFeatures.COMMON_CAMERA_MODE] = "StageVideo"
        defaultParams[VFeatures.COMMON_CAMERA_TYPE] = "SAT"
        defaultParams[VFeatures.COMMON_ZOOM_RANGE_MIN] = 1f
        defaultParams[VFeatures.COMMON_ZOOM_RANGE_MAX] = 100f
        defaultParams[VFeatures.COMMON_ZOOM] = 1.0f
        defaultParams[VFeatures.COMMON_ISO] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_AWB] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_SHUTTER_SPEED] =
            Constants.StateValue.AUTO.value().toLong()
        defaultParams[VFeatures.COMMON_FOCUS_TYPE] = Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.COMMON_FACE_DECTED] =
            Constants.StateValue.AUTO.value()
        defaultParams[VFeatures.VIDEO_HDR_TYPE] = 2
        defaultParams[VFeatures.VIDEO_FPS] = Constants.VideoFps.FRAME_RATE_60.value()
        defaultParams[VFeatures.VIDEO_QUALITY] = Constants.VideoQuality.VIDEO_QUALITY_1080P.value()
        defaultParams[VFeatures.VIDEO_STABLE_TYPE] =
            Constants.VideoStableType.VIVO_EIS_CONFIG_ON_BACK_STAGE_VIDEO_TELE3P5X.value()
        return defaultParams
    }

    /**
     * Returns true only when the key is present and value is non-null and equal to the stored
     * value. Example: with COMMON_ZOOM stored as 1.5f, passing 1.5f gives true, while 1.0f or null
     * gives false. Requires paramMap to be initialized.
     */
    fun <T> equalsKeyValue(paramKey: Key<T>, value: T?): Boolean {
        if (paramMap.containsKey(paramKey)) {
            return value != null && value == getParmMapValue(paramKey)
        }
        return false
    }

    /**
     * Returns the map's lookup result for the key, or null when that lookup is null, and the key's
     * T sets the result type.
     */
    fun <T> getParmMapValue(paramKey: Key<T>): T? {
        return if (paramMap[paramKey] != null) paramMap[paramKey] else null
    }

    /**
     * Enables param[key] = value syntax and requires paramMap to be initialized. A null value
     * throws IllegalArgumentException and is not stored, so this operator cannot clear a key.
     */
    operator fun <T> set(paramKey: Key<T>, value: T?) {
        if (value != null) {
            if (VFeatures.COMMON_ISO == paramKey) {
                Log.d("VCameraParam", "eis type :$value")
            }
            this.paramMap.set(paramKey, value)
        } else {
            throw IllegalArgumentException("value can not be null")
        }
    }

    /**
     * Merges every entry of the given map into paramMap, creating paramMap first if needed.
     * Incoming keys overwrite existing ones, and keys absent from the argument keep their values.
     * Each entry is logged. Each key is cast to Key<Any?> because the key set carries no per-entry
     * type, so each value is passed through without a type check.
     */
    fun setFeatureParamMap(featureParamMap: FeatureParamMap) {
        if (!this::paramMap.isInitialized) {
            paramMap = FeatureParamMap()
        }
        for (key in featureParamMap.paramMap.keys) {
            val value = featureParamMap[key]
            Log.i("VCameraParam", "key :$key , value: $value")
            @Suppress("UNCHECKED_CAST")
            paramMap[key as Key<Any?>] = featureParamMap[key]
        }
    }

    companion object
}
