/*
 * Declares a kept interface for a slot with an integer index and a nullable SlotEntry value.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.Nullable;

@Keep
public interface IndexedSlot {
    int getIndex();

    void setIndex(int index);

    @Nullable
    SlotEntry<?> getValue();

    void setValue(@Nullable SlotEntry<?> value);
}
