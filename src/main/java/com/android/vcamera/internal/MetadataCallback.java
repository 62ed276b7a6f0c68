package com.android.vcamera.internal;

/**
 * Result of MetadataParser.parse, on the parser's thread.
 */
public interface MetadataCallback {
    void onParsed(MetadataInfo info);

    void onFailure(Throwable error);
}
