// Stand-in for io.agora.rtm.MessageEvent (Agora RTM SDK 2.x): a message received on a channel or from a user.
package io.agora.rtm;

public class MessageEvent {
    private final RtmConstants.RtmChannelType channelType;
    private final String channelName;
    private final RtmMessage message;
    private final String publisherId;

    public MessageEvent(RtmConstants.RtmChannelType channelType, String channelName, RtmMessage message,
            String publisherId) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.message = message;
        this.publisherId = publisherId;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmMessage getMessage() {
        return message;
    }

    public String getPublisherId() {
        return publisherId;
    }

    @Override
    public String toString() {
        return "MessageEvent{channelType=" + channelType + ", channelName=" + channelName + ", message=" + message
                + ", publisherId=" + publisherId + "}";
    }
}
