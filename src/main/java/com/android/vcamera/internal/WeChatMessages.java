/*
 * Groups two message types that serialize to and from a Bundle, inside a holder that cannot be
 * instantiated. One is a response whose validity check always passes. The other is a send request
 * that carries a media message and a target scene. Both report command type 2, and each has a
 * constructor that rebuilds it from a Bundle through restoreFromBundle.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

public class WeChatMessages {

    public static class MessageResp extends Frame2 {

        public MessageResp() {
        }

        @Override
        final boolean isValid() {
            return true;
        }

        @Override
        public void restoreFromBundle(Bundle bundle) {
            super.restoreFromBundle(bundle);
        }

        @Override
        public int getCommandType() {
            return 2;
        }

        @Override
        public void saveToBundle(Bundle bundle) {
            super.saveToBundle(bundle);
        }

        public MessageResp(Bundle bundle) {
            restoreFromBundle(bundle);
        }
    }

    public static class SendMessageReq extends TransactionRequest {

        private static final String TAG = "MicroMsg.SDK.SendMessageToWX.Req";

        public MediaMessage message;

        public int scene;

        public SendMessageReq() {
        }

        @Override
        final boolean isValid() {
            // A request with no message is invalid; otherwise the message's own check decides.
            if (message == null) {
                Logger.warn(TAG, "checkArgs fail ,message is null");
                return false;
            }
            return message.isValid();
        }

        @Override
        public void restoreFromBundle(Bundle bundle) {
            super.restoreFromBundle(bundle);
            message = MediaMessage.Converter.fromBundle(bundle);
            // A missing scene key reads as 0, which equals SCENE_SESSION.
            scene = bundle.getInt("_wxapi_sendmessagetowx_req_scene");
        }

        @Override
        public int getCommandType() {
            return 2;
        }

        @Override
        public void saveToBundle(Bundle bundle) {
            super.saveToBundle(bundle);
            // The message's entries are merged into the same bundle as the scene, so
            // restoreFromBundle reads both back from that one bundle.
            bundle.putAll(MediaMessage.Converter.toBundle(message));
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        }

        public SendMessageReq(Bundle bundle) {
            restoreFromBundle(bundle);
        }

        /**
         * Scene values stored under the scene key: 0 for session and 1 for timeline.
         */
        public static final int SCENE_SESSION = 0;

        public static final int SCENE_TIMELINE = 1;

    }

    private WeChatMessages() { }
}
