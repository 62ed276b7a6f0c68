/*
 * Shows the same drawable for the selected and the default state, and tints it with a SRC_ATOP
 * colour filter only while selected.
 */
package com.android.vcamera.internal;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectedTintDrawable extends StateListDrawable {
    private int tintColor;

    public SelectedTintDrawable(Drawable drawable, int tintColor) {
        super();
        this.tintColor = tintColor;
        // Added before the empty state set, which matches every state, because the first matching
        // entry is used.
        addState(new int[]{android.R.attr.state_selected}, drawable);
        addState(new int[]{}, drawable);
    }

    @Override
    public boolean isStateful() {
        // Always true, so state changes always reach onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean isSelected = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_selected) {
                isSelected = true;
                break;
            }
        }

        if (isSelected) {
            super.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        // Reports whether the parent's drawable selection changed; the filter change itself does
        // not set this result.
        return super.onStateChange(stateSet);
    }
}
