package com.android.vcamera.internal;

import com.gardario.android.anywhere.rvf.RvfMessageType;

/**
 * Return video event that carries a text with its type: a failure reason, a debug line or the new
 * resolution as "WxH".
 */
public class DebugInfoEvent {
    private RvfMessageType type;
    private String message;

    public RvfMessageType getType() {
        return type;
    }

    public void setType(RvfMessageType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
