/*
 * Callback for index changes and view binding; onPositionSettled is optional and does nothing by
 * default.
 */
package com.android.vcamera.internal;

import android.view.View;

public interface PositionListener {
  void onPositionChanged(int currentIndex);

  default void onPositionSettled(int index) {}

  void onViewBound(View holder, int position);
}
