/*
 * Contract for loading SourceData from a Uri, returning a LoadResult.
 */
package com.android.vcamera.internal;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface UriSource {
    @NotNull
    LoadResult<SourceData> loadFromUri(@NotNull Uri uri);
}
