/*
 * Static helper around the platform ContentInfo.Builder copy constructor, so callers can seed a
 * builder from an existing ContentInfo.
 */
package com.android.vcamera.internal;

import android.view.ContentInfo;

public final class ContentInfoBuilders {

    /** See {@link ContentInfo.Builder ContentInfo.Builder(ContentInfo)}. */
    public static ContentInfo.Builder fromContentInfo(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }
}
