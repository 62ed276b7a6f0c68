package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's SendMessageToWX: a share to a chat or to Moments.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
