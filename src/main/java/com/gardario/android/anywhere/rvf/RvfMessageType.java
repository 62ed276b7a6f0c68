package com.gardario.android.anywhere.rvf;

/**
 * Only the constant names carry meaning here; reordering or inserting constants changes their
 * ordinal() values.
 */
public enum RvfMessageType {
    //startSuccess
    RVF_MSG_START_SUCCESS,
    //startFail
    RVF_MSG_START_FAIL,
    //play success/flush
    RVF_MSG_STOP_SUCCESS,
    //Interrupt/failure try to reconnect/flush
    RVF_MSG_STOP_FAIL,
    //The player displays the first frame of the video, the session is established and can receive data
    RVF_MSG_DECODE_FIRST_FRAME,
    //No data received
    RVF_MSG_NOT_RECEIVE_DATA,
    //Action from media hub
    RVF_MSG_STOP_ACTION,

    RVF_MSG_HTTP_REQUEST_DEBUG_INFO,

    RVF_MSG_RESOLUTION_CHANGED,

    RVF_MSG_LOST_FRAME,

    RVF_MSG_NO_LOST_FRAME,
}
