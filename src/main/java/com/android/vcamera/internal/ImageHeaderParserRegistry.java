/*
 * Holds Glide image header parsers in registration order, with both methods synchronized on the
 * registry. getParsers returns the internal list itself rather than a copy.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
    private final List<ImageHeaderParser> parsers = new ArrayList();

    public synchronized void register(@NonNull ImageHeaderParser parser) {
        this.parsers.add(parser);
    }

    @NonNull
    public synchronized List<ImageHeaderParser> getParsers() {
        return this.parsers;
    }
}
