/*
 * A media item that can be opened as a stream, named by its path, turned into a LocalMedia, and
 * closed.
 */
package com.android.vcamera.internal;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource2 {
    void close();

    String getPath();

    LocalMedia toLocalMedia();

    InputStream open() throws IOException;
}
