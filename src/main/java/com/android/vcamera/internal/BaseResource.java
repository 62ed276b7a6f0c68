package com.android.vcamera.internal;

/**
 * One video source. Subclasses filter or tag a frame and call super.onFrame, which hands it to the
 * owner.
 */
public class BaseResource {

    protected final ResourceOwner owner;

    public BaseResource() {
        this(null);
    }

    public BaseResource(ResourceOwner owner) {
        this.owner = owner;
    }

    public void onFrame(MediaPacket.RawFrame frame) {
        owner.onCaptureData(frame);
    }
}
