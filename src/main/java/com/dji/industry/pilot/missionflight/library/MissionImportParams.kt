/*
 * Mutable holder of mission import options: the file type starts as UNKNOWN, and the mission type
 * and height mode stay null until set.
 */
package com.dji.industry.pilot.missionflight.library

import com.dji.wpmzsdk.common.utils.kml.KMLFileParseInfo
import com.dji.wpmzsdk.common.utils.kml.data.MissionImportHeightMode
import com.dji.wpmzsdk.common.utils.kml.data.MissionType

class MissionImportParams {
    var fileType = KMLFileParseInfo.KMLFileType.UNKNOWN
    var missionType: MissionType? = null
    var heightMode: MissionImportHeightMode? = null
}
