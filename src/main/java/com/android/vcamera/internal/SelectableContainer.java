/*
 * Contract that reports whether a child is selected and which one, and nests a selection listener.
 */
package com.android.vcamera.internal;

import android.view.View;

public interface SelectableContainer {
    interface OnChildSelectedListener {
        void onSelected(View child);
    }

    boolean hasSelection();

    View getSelectedChild();
}
