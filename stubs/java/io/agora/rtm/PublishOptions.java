// Stand-in for io.agora.rtm.PublishOptions (Agora RTM SDK 2.x): a channel message or a message to one user.
package io.agora.rtm;

public class PublishOptions {
    private RtmConstants.RtmChannelType channelType = RtmConstants.RtmChannelType.MESSAGE;

    public void setChannelType(RtmConstants.RtmChannelType channelType) {
        this.channelType = channelType;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }
}
