/*
 * Describes one camera setup, identified by facing, mode name and camera type that subclasses
 * supply, and carries its mode info and an opened flag.
 */
package com.android.vcamera.internal

import com.android.vcamera.third.param.constant.Constants

import java.util.Objects

abstract class CameraParam(facing: Constants.Facing, modeName: String, cameraType: String) {

    abstract val facing: Constants.Facing
    abstract val modeName: String
    abstract val cameraType: String
    var mVModeInfo: VModeInfo? = null
    var isOpened = false

    /**
     * Only the three identity values count, so mutating mVModeInfo or isOpened keeps equals and
     * hashCode stable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other is CameraParam &&
                facing == other.facing &&
                modeName == other.modeName &&
                cameraType == other.cameraType)
    }

    override fun hashCode(): Int {
        return Objects.hash(facing, modeName, cameraType)
    }

    override fun toString(): String {
        return "CameraParam [ facing : $facing, modeName : $modeName, cameraType : $cameraType, " +
                "mVModeInfo : $mVModeInfo, isOpened : $isOpened ]"
    }
}
