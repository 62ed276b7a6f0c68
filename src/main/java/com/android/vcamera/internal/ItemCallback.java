/*
 * Callback for one item added at an index, a batch of items, and clearing.
 */
package com.android.vcamera.internal;

import java.util.List;

public interface ItemCallback<T> {
    void onItemAdded(T item, int index);
    void onBatch(List<T> items);
    void onClear();
}
