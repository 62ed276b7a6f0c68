/*
 * Callbacks for a video edit: start and finish signals, plus segment and progress reports that
 * carry the media and its source and target timestamps.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.model.MediaMeta;

public interface VideoEditListener {

    void onEditStart();

    void onEditSegment(MediaMeta media, long videoSourcePts, long videoTargetPts, int loopIndex, int loopCount);

    void onEditProgress(MediaMeta media, long videoSourcePts, long videoTargetPts);

    void onEditFinish();
}
