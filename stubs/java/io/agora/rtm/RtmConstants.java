// Stand-in for io.agora.rtm.RtmConstants (Agora RTM SDK 2.x), whose client needs native code and the vendor's service.
package io.agora.rtm;

public class RtmConstants {
    public enum RtmConnectionState { DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, FAILED }

    public enum RtmConnectionChangeReason { CONNECTING, JOIN_SUCCESS, INTERRUPTED, LOGOUT, LEAVE_CHANNEL }

    public enum RtmMessageType { BINARY, STRING }

    public enum RtmChannelType { NONE, MESSAGE, STREAM, USER }

    public enum RtmPresenceEventType { SNAPSHOT, INTERVAL, REMOTE_JOIN, REMOTE_LEAVE }

    public enum RtmErrorCode {
        OK(0),
        NOT_INITIALIZED(-10001),
        NOT_LOGIN(-10002),
        INVALID_PARAMETER(-10009),
        CHANNEL_NOT_SUBSCRIBED(-10019),
        USER_NOT_EXIST(-10025);

        private final int value;

        RtmErrorCode(int value) {
            this.value = value;
        }

        public static int getValue(RtmErrorCode code) {
            return code.value;
        }
    }
}
