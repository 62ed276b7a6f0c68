/*
 * Pairs a get-message request with its response. Each can save itself to a Bundle and rebuild
 * itself from one, and both report 3 as their type. The Bundle constructors restore state at once.
 * checkArgs on the response succeeds only when its WxMessage is present and passes validate.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

public final class WxMessageObjects {
    private WxMessageObjects() {
    }

    public static class GetMessageReq extends TransactionRequest {
        public String transaction;

        public GetMessageReq(Bundle bundle) {
            restoreFromBundle(bundle);
        }

        public GetMessageReq() {
        }

        @Override
        public int getCommandType() {
            return 3;
        }

        /**
         * Request validation always passes.
         */
        @Override
        final boolean isValid() {
            return true;
        }

        @Override
        public void saveToBundle(Bundle bundle) {
            super.saveToBundle(bundle);
        }

        @Override
        public void restoreFromBundle(Bundle bundle) {
            super.restoreFromBundle(bundle);
        }
    }

    public static class GetMessageResp extends Frame2 {
        public WxMessage message;

        public GetMessageResp(Bundle bundle) {
            fromBundle(bundle);
        }

        public GetMessageResp() {
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // putAll merges the message's entries into the same bundle, so a key that the
            // superclass also wrote takes the message's value.
            bundle.putAll(WxMessage.Converter.toBundle(this.message));
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            this.message = WxMessage.Converter.fromBundle(bundle);
        }

        @Override
        final boolean checkArgs() {
            if (this.message == null) {
                WxLogger.logError("MicroMsg.SDK.GetMessageFromWX.Resp", "checkArgs fail, message is null");
                return false;
            }
            return this.message.validate();
        }
    }
}
