package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.File;

/**
 * Each implementation writes one data type T to a file.
 */
public interface FileEncoder<T> {

    /**
     * Writes the given data to the given file.
     *
     * @return true on success
     */
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);

}
