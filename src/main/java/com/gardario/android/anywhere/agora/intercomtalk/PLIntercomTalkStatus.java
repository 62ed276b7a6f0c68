package com.gardario.android.anywhere.agora.intercomtalk;

/**
 * Describe the intercom conversation status of each guest
 * */
public enum PLIntercomTalkStatus {
    /**
     * No status
     * */
    PL_INTERCOM_TALK_STATUS_NONE,
    /**
     * Two-way status
     * */
    PL_INTERCOM_TALK_STATUS_TWO_WAY,
    /**
     * A status is receive audio
     * */
    PL_INTERCOM_TALK_STATUS_ONE_WAY_IN,
    /**
     * A status is send audio
     * */
    PL_INTERCOM_TALK_STATUS_ONE_WAY_OUT
}
