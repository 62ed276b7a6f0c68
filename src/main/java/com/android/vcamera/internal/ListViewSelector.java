/*
 * Selection strategy that moves a ListView straight to a position with setSelection, using index 0
 * for the first item.
 */
package com.android.vcamera.internal;

import android.widget.ListView;

class ListViewSelector implements ViewHelpers.ListSupport.SelectionStrategy {

    @Override
    public void select(ListView listView, int position) {
        listView.setSelection(position);
    }

    @Override
    public void selectFirst(ListView listView) {
        listView.setSelection(0);
    }
}
