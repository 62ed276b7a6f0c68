/*
 * Mutable message pairing a text with an event type, with getters and setters for each; the
 * no-argument constructor leaves both null.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.vturbo.VturboEventBusMsgType;

public class VturboEventMessage {
    private String message;
    private VturboEventBusMsgType eventType;

    public VturboEventMessage() {

    }

    public VturboEventMessage(VturboEventBusMsgType eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public VturboEventBusMsgType getEventType() {
        return eventType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEventType(VturboEventBusMsgType eventType) {
        this.eventType = eventType;
    }
}
