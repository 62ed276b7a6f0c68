package com.android.vcamera.third.api

/**
 * 视频 LUT 参数值，包含 LUT 的尺寸和 LUT 网格数据。
 */
data class VideoLutValue(
    val size: Int = 0,
    val lut: FloatArray = FloatArray(0)
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoLutValue) return false

        if (size != other.size) return false
        // The LUT array is compared by contents.
        if (!lut.contentEquals(other.lut)) return false

        return true
    }

    /**
     * The hash uses array contents. Equal instances have equal array contents, so they always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = size
        result = 31 * result + lut.contentHashCode()
        return result
    }
}
