/*
 * Callback that receives a batch of items together with a total count and a completion flag.
 */
package com.android.vcamera.internal;

import java.util.List;

public interface ListCallback<T> {
    void onItems(List<T> items, int totalNum, boolean completed);
}
