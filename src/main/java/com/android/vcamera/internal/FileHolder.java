/*
 * Wraps a File as a typed ValueResource, adding no behaviour.
 */
package com.android.vcamera.internal;

import java.io.File;

public class FileHolder extends ValueResource<File> {
    public FileHolder(File file) {
        super(file);
    }
}
