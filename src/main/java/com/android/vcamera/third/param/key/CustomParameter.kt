/*
 * Nests Focus, the value type of ParameterKeys.autoFocus: a point, the preview Rect it lies in,
 * and a lock flag.
 */
package com.android.vcamera.third.param.key

import android.graphics.Rect

/**
 * 这里定义了接口之外的其他放方便使用的类
 */
class CustomParameter {
    class Focus(
        val x: Float,
        val y: Float,
        val previewArea: Rect,
        val lock: Boolean
    ) {
        override fun toString(): String {
            return "Focus{x=$x, y=$y, previewArea=$previewArea, lock=$lock}"
        }
    }
}
