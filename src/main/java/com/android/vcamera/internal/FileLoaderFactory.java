/*
 * Acts as a Glide ResourceDecoder that accepts every File and returns it unchanged, wrapped in a
 * FileResource; width, height and options are ignored.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.io.File;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) {
        return new com.bumptech.glide.load.resource.file.FileResource(file);
    }
}
