/*
 * Callback with two methods, each receiving a possibly null value: a TouchCallback for the first
 * result and an OnItemSwipeListener for the second.
 */
package com.android.vcamera.internal;

import androidx.annotation.Nullable;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

public interface ResultCallback2 {

    void onFirstResult(@Nullable TouchCallback captureResult);

    void onSecondResult(@Nullable OnItemSwipeListener controller);
}
