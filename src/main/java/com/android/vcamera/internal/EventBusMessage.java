/*
 * Mutable pair of a timestamp and a message type, built either empty and filled through setters or
 * in one step by the two-argument constructor.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;

public class EventBusMessage {
    long timestamp;
    MediaMindEventBusMsgType msgType;

    public long getTimestamp() {
        return timestamp;
    }

    public MediaMindEventBusMsgType getMsgType() {
        return msgType;
    }

    public EventBusMessage() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMsgType(MediaMindEventBusMsgType msgType) {
        this.msgType = msgType;
    }

    public EventBusMessage(long timestamp,  MediaMindEventBusMsgType msgType) {

        this.timestamp = timestamp;
        this.msgType = msgType;
    }
}
