/*
 * Holds a sender uid, a message type and an arbitrary payload in final fields set once by the
 * constructor. Getters read them back, and toString prints all three for logging.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.AGEventBusMsgType;

public class AGMessageBean {
    private final AGEventBusMsgType msgType;
    private final Object content;
    private final int uid;

    public AGMessageBean(int uid, AGEventBusMsgType msgType, Object content) {
        this.uid = uid;
        this.msgType = msgType;
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public AGEventBusMsgType getMsgType() {
        return msgType;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "AGMessageBean{" +
                "uid=" + uid +
                ", msgType=" + msgType +
                ", content=" + content +
                '}';
    }
}
