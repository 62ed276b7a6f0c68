/*
 * Reprocess entity that makes a FinalResultReprocessCallback for each reprocess frame and logs
 * under its own fixed tag; everything else comes from ReprocessEntity.
 */
package com.android.vcamera.internal;

public final class FinalResultOfPhotoReprocessEntity extends ReprocessEntity {
    public FinalResultOfPhotoReprocessEntity(ReprocessConfig context) {
        super(context);
    }

    @Override
    public final MessageListener createCallback(ReprocessFrame reprocessFrame) {
        return new FinalResultReprocessCallback(this, reprocessFrame);
    }

    @Override
    public final String getLogTag() {
        return "FinalResultOfPhotoReprocessEntity";
    }
}
