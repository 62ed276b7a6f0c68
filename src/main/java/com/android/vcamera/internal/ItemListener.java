/*
 * Callbacks for ListItem additions and removals at a position, or whole-list changes.
 */
package com.android.vcamera.internal;

import java.util.List;

public interface ItemListener {
    void onItemAdded(ListItem item, int position);

    void onItemsChanged(List<ListItem> list);

    void onItemRemoved(ListItem item, int position);
}
