/*
 * A spinner whose two setSelection overloads note whether the requested position equals the
 * current one before delegating. When they match, the overload calls the item-selected listener
 * itself with the current view and id. The stock Spinner fires that listener only when the
 * selection changes.
 */
package com.gardario.android.anywhere.mediastrem.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

// Notifies the listener even when the same position is selected again
public class TVUSlotSpinner extends AppCompatSpinner {
    public TVUSlotSpinner(@NonNull Context context) {
        super(context);
    }

    public TVUSlotSpinner(@NonNull Context context, int mode) {
        super(context, mode);
    }

    public TVUSlotSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Must be read before super.setSelection, which may change the selected position. Example:
        // with position 2 selected, setSelection(2) notifies the listener through this branch.
        boolean isSameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (isSameSelected) {
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same check as the one-argument overload, for callers that pass the animate flag.
        boolean isSameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (isSameSelected) {
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
