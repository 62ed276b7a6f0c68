/*
 * Writes the given MIME type array into the EditorInfo's contentMimeTypes field, storing the
 * reference exactly as passed.
 */
package com.android.vcamera.internal;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {

    /**
     * Sets {@link EditorInfo#contentMimeTypes}.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
