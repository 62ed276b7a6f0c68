package com.android.vcamera.internal

/**
 * One queued camera step: its type, the parameter it belongs to and the work that performs it.
 */
class CameraUnit(@JvmField val param: CameraParam?, @JvmField val type: UnitType, val task: () -> Unit) {
    override fun toString(): String {
        return "CameraUnit(type=$type, param=$param)"
    }
}
