/*
 * Lists the RTIL start, stop and first-frame outcomes, plus start-type results (same, other,
 * timeout, failed), that a message can carry.
 */
package com.gardario.android.anywhere.rtilVFB;

/**
 * @ClassName RvfRtilMessageType
 * @Description RTIL message type
 */
public enum RvfRtilMessageType {
    RVF_MSG_START_SUCCESS_RTIL,
    RVF_MSG_START_FAIL_RTIL,
    RVF_MSG_STOP_SUCCESS_RTIL,
    RVF_MSG_DECODE_FIRST_FRAME_RTIL,
    RVF_MSG_START_TYPE_SAME_RTIL,
    RVF_MSG_START_TYPE_OTHER_RTIL,
    RVF_MSG_START_TYPE_TIMEOUT_RTIL,
    RVF_MSG_START_TYPE_FAILED_RTIL,
}
