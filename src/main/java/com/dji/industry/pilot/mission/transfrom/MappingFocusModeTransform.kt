/*
 * Converts between an integer focus-mode code and the wayline SDK's WaylinePayloadFocusMode,
 * through the generic ModelTransform interface.
 */
package com.dji.industry.pilot.mission.transfrom

import com.dji.wpmzsdk.common.utils.kml.transfrom.ModelTransform
import dji.sdk.wpmz.value.mission.WaylinePayloadFocusMode

class MappingFocusModeTransform : ModelTransform {

    val AUTO_FOCUS = 0
    val CALI_FOCUS = 1

    override fun transFrom(objFrom: Any?): Any  =transFrom((objFrom as Number).toInt())

    override fun transTo(objTo: Any?): Any =transTo(objTo as WaylinePayloadFocusMode)

    /**
     * Only 0 maps to FIRST_POINT; any other code, such as 1 or 5, becomes CUSTOM.
     */
    fun transFrom(objFrom: Int): WaylinePayloadFocusMode {
        return if (objFrom == AUTO_FOCUS) WaylinePayloadFocusMode.FIRST_POINT else WaylinePayloadFocusMode.CUSTOM
    }

    fun transTo(focusMode: WaylinePayloadFocusMode): Int {
        return if (focusMode == WaylinePayloadFocusMode.FIRST_POINT) AUTO_FOCUS else CALI_FOCUS
    }


}
