/*
 * Wraps a list of SourceItem objects, storing and returning the same list reference, null until
 * set.
 */
package com.gardario.android.anywhere.model;

import java.util.List;

public class SourceItemBean {
    private List<SourceItem> mSourceItems;

    public List<SourceItem> getSourceItems() {
        return mSourceItems;
    }

    public void setSourceItems(List<SourceItem> sourceItems) {
        mSourceItems = sourceItems;
    }
}
