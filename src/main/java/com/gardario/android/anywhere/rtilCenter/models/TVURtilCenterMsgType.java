package com.gardario.android.anywhere.rtilCenter.models;

/**
 * @ClassName TVURtilCenterMsgType
 * @Description RTIL center message type
 */
public enum TVURtilCenterMsgType {
    /**
     * Reordering these constants changes their ordinal() values and compareTo results.
     */
    TVU_RTIL_CENTER_MSG_TYPE_AUTH,
    TVU_RTIL_CENTER_MSG_TYPE_START,
    TVU_RTIL_CENTER_MSG_TYPE_STOP,
    TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING,
    TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH
}
