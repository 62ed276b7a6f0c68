/*
 * Declares one callback that receives a View and an int type.
 */
package com.android.vcamera.internal;

import android.view.View;

public interface ViewCallback {
    void onViewUpdate(View view, int type);
}
