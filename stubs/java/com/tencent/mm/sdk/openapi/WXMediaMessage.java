package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's WXMediaMessage: what a share shows in WeChat.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
