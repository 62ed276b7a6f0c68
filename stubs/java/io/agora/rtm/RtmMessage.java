// Stand-in for io.agora.rtm.RtmMessage (Agora RTM SDK 2.x): a string or binary message.
package io.agora.rtm;

public class RtmMessage {
    private final RtmConstants.RtmMessageType type;
    private final Object data;

    public RtmMessage(RtmConstants.RtmMessageType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public RtmConstants.RtmMessageType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RtmMessage{type=" + type + ", data=" + data + "}";
    }
}
