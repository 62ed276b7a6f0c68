/*
 * Reports ISO limits and an offset, each annotated with its allowed range: 10–3200, 6–3200 and
 * 0–499.
 */
package com.android.vcamera.internal;

import androidx.annotation.IntRange;

public interface SensorRange {
    @IntRange(from = 10, to = 3200)
    int getMaxIso();

    @IntRange(from = 6, to = 3200)
    int getMinIso();

    @IntRange(from = 0, to = 499)
    int getOffset();
}
