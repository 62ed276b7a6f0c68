package com.android.vcamera.internal;

import java.io.InputStream;
import java.util.List;

/**
 * Reads records from a stream and writes them back as a string.
 */
public interface ItemCodec {

    /**
     * Implementations may throw any Exception, which callers must handle.
     */
    List<MetadataRecord> parse(InputStream inputStream) throws Exception;

    String serialize(List<MetadataRecord> info) throws Exception;

}
