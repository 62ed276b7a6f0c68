/*
 * Holds the shared string constants for the RTIL VoIP command handler. These are the relative path
 * that is appended to the configured API base URL for the stop-by-callee request, the error texts
 * placed in command replies, a format string that takes one %s argument, and the numeric command
 * ids.
 */
package com.gardario.android.anywhere.rtilVoip;

public class RtilVoipConstants {

    public static final String STOP_BY_CALLEE_PATH = "/uniformapi/rtil-center/deviceCall/noLogin/stopByCallee";
    public static final String MAX_CONNECTION_MSG = "more than max connection count";
    public static final String RTIL_RUNNING_MSG = "Rtil VoIP is running";
    public static final String START_FAILED_MSG = "start VoIP process failed";
    public static final String CHANNEL_NOT_FOUND_MSG = "can not find this channel";
    public static final String PARTYCODE_INVALID_MSG = "partycode is invalid";
    public static final String TOKEN_INVALID_MSG = "token is invalid";
    public static final String RTIL_CODE_INVALID_MSG = "rtil code is invalid";
    public static final String HOST_RTIL_CODE_INVALID_MSG = "host rtil code is invalid";
    public static final String IN_PROGRESS_MSG = "Another VoIP session: RTC is in progress";
    public static final String STOP_FAILED_FORMAT = "Failed to Stop RTIL VoIP: %s";

    /**
     * Command ids that are matched against the incoming command number; NONE marks that no command
     * is waiting for a reply.
     */
    public static class RtilVoipCommand {
        public static final int NONE = -1;
        public static final int JOIN = 401;
        public static final int QUERY = 402;
        public static final int STOP = 403;
        public static final int QUERY_CLIENT = 404;
        public static final int MUTE = 405;
    }

}
