package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;

/**
 * A MediaMind event with a text, posted on the event bus for the recorder screens.
 */
public class MediaMindMessage {
    private MediaMindEventBusMsgType type;
    private String message;

    public MediaMindMessage() {
    }

    public MediaMindMessage(MediaMindEventBusMsgType type, String message) {
        this.type = type;
        this.message = message;
    }

    public MediaMindEventBusMsgType getType() {
        return type;
    }

    public void setType(MediaMindEventBusMsgType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
