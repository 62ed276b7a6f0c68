/*
 * Holds one RTIL message as a text body plus an RvfRtilMessageType tag, read and written through
 * plain getters and setters.
 */
package com.gardario.android.anywhere.rtilVFB;

/**
 * @ClassName RvfRtilMessageBean
 * @Description RTIL message bean class
 */
public class RvfRtilMessageBean {
    /**
     * Starts as an empty string rather than null, so reading the message before any set gives "".
     */
    private String message = "";
    private RvfRtilMessageType type;

    public String getMessage() {
        return message;
    }

    public RvfRtilMessageType getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(RvfRtilMessageType type) {
        this.type = type;
    }
}
