/*
 * Carries a video editor message type with an optional payload of any type. The one-argument
 * constructor leaves payload null, and setters can replace both fields.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.eventbus.VideoEditorMsgType;

public class VideoEditorEvent {

    private VideoEditorMsgType type;
    private Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public VideoEditorMsgType getType() {
        return type;
    }

    public void setType(VideoEditorMsgType type) {
        this.type = type;
    }

    public VideoEditorEvent(VideoEditorMsgType type) {
        this.type = type;
    }

    public VideoEditorEvent(VideoEditorMsgType type, Object payload) {
        this.payload = payload;
        this.type = type;
    }
}
