/*
 * A mutable holder that pairs a message type with an untyped payload, with plain getters and
 * setters for both.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.rtilVoip.models.TVURtilVoIPMsgType;

public class TypedPayload {
    private Object payload;
    private TVURtilVoIPMsgType msgType;

    public Object getPayload() {
        return this.payload;
    }

    public TVURtilVoIPMsgType getMsgType() {
        return this.msgType;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setMsgType(TVURtilVoIPMsgType msgType) {
        this.msgType = msgType;
    }

    public TypedPayload(TVURtilVoIPMsgType msgType, Object payload) {
        this.msgType = msgType;
        this.payload = payload;
    }

    /**
     * Leaves both the payload and the message type null until the setters are called.
     */
    public TypedPayload() {
    }
}
