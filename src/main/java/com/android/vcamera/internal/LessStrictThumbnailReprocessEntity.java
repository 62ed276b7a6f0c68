/*
 * Thumbnail reprocess entity whose own code only sets its log tag and gives each frame a
 * LessStrictReprocessListener bound to this entity and that frame.
 */
package com.android.vcamera.internal;

public final class LessStrictThumbnailReprocessEntity extends ThumbnailReprocessEntity {
    public LessStrictThumbnailReprocessEntity(ReprocessConfig config) {
        super(config);
    }

    @Override
    public final MessageListener createCallback(ReprocessFrame frame) {
        return new LessStrictReprocessListener(this, frame);
    }

    @Override
    public final String getLogTag() {
        return "LessStrictThumbnailReprocessEntity";
    }
}
