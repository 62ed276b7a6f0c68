/*
 * Registers the same drawable for both the selected state and the default state, and reports
 * itself as stateful. Because of that, every state change reaches onStateChange, which sets or
 * clears the color filter before the superclass picks the drawable for the state.
 */
package com.android.vcamera.internal;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A {@link StateListDrawable} which applies the tint color with {@link PorterDuff.Mode#SRC_ATOP}
 * while selected and clears it otherwise.
 */
public class TintedStateDrawable extends StateListDrawable {

    private int tintColor;

    public TintedStateDrawable(Drawable drawable, int tintColor) {
        this.tintColor = tintColor;
        addState(new int[] { android.R.attr.state_selected }, drawable);
        // An empty state set matches any state. It must come after the selected entry, or it would
        // match first and hide that entry.
        addState(new int[] {}, drawable);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean stateful = false;
        for(int state : stateSet) {
            if(state == android.R.attr.state_selected){
                stateful = true;
            }
        }

        if (stateful) {
            super.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        // The filter is applied before delegating, so the drawable the superclass selects is drawn
        // with it.
        return super.onStateChange(stateSet);
    }
}
