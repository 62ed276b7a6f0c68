/*
 * Contract for a view that can be shown, hidden, reset and queried, with a nested click callback.
 */
package com.android.vcamera.internal;

import android.view.View;

public interface ViewStateController {
    void show();

    void hide();

    void reset();

    boolean isShowing();

    interface OnViewClickListener {
        void onClick(View view);
    }

}
