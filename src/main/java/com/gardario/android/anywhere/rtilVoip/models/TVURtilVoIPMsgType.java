/*
 * Maps each VoIP message type to the string code read through getErrorCode; the four START and
 * STOP types use single-digit codes, and the remaining types use six-digit codes.
 */
package com.gardario.android.anywhere.rtilVoip.models;

public enum TVURtilVoIPMsgType {
    TVU_RTIL_VOIP_MSG_TYPE_START_SUCCESS("0"),
    TVU_RTIL_VOIP_MSG_TYPE_STOP_SUCCESS("1"),
    TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_SUCCESS("2"),
    TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE("3"),
    TVU_RTIL_VOIP_MSG_TYPE_EXCEED_COUNT("100001"),
    TVU_RTIL_VOIP_MSG_TYPE_IS_RUNNING("100002"),
    TVU_RTIL_VOIP_MSG_TYPE_JOIN_FAILURE("100003"),
    TVU_RTIL_VOIP_MSG_TYPE_NOT_EXIST("200001");
    /**
     * Fixed per constant when the enum is initialised and never changed afterwards.
     */
    private final String errorCode;
    TVURtilVoIPMsgType(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorCode() {
        return errorCode;
    }
}
