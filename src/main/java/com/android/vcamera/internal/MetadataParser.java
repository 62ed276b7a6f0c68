package com.android.vcamera.internal;

import android.media.MediaMetadataRetriever;

/**
 * Reads the duration of a finished recording off the calling thread, for the metadata XML written
 * next to it.
 */
public class MetadataParser {

    public static void parse(final String path, final MetadataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    callback.onParsed(new MetadataInfo(duration));
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "MetadataParser").start();
    }
}
