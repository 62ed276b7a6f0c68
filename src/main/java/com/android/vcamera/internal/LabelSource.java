/*
 * Supplies a text label, which may be null.
 */
package com.android.vcamera.internal;

import androidx.annotation.Nullable;

public interface LabelSource {
    @Nullable
    String getLabel();
}
