/*
 * `ProgressBar` that eases to each new value over 300 ms, using one reused `ObjectAnimator` on its
 * `progress` property with a decelerating curve.
 */
package com.gardario.android.anywhere.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.gardario.android.anywhere.AppSettings;

public class AudioProgressBar extends ProgressBar {

  /* 最大数值 */
  private static final int MAX_PROGRESS = 60;
  private DecelerateInterpolator interpolator;

  public AudioProgressBar(Context context) {
    this(context, null);
  }

  public AudioProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAnimator();
  }

  private ObjectAnimator progressAnimator;

  private void initAnimator() {
    progressAnimator = new ObjectAnimator();
    progressAnimator.setTarget(this);
    progressAnimator.setPropertyName("progress");
    interpolator = new DecelerateInterpolator();
  }

  private void animateTo(int progress) {
    if (AppSettings.useNewRecorderUi) {
      // Each animation starts from the current progress, so a call in mid-animation continues from
      // where the bar is. The new UI inverts the value against 60: an input of 45 animates to 15.
      progressAnimator.setIntValues(getProgress(), MAX_PROGRESS - progress);
    } else {
      progressAnimator.setIntValues(getProgress(), progress);
    }
    progressAnimator.setDuration(300);
    progressAnimator.setInterpolator(interpolator);
    progressAnimator.start();
  }

  /**
   * 设置progress
   *
   * @param progress 进度
   */
  public void setProgressAnimated(int progress) {
    // Only an `Activity` context animates; with any other context the call is ignored. Posting
    // through `runOnUiThread` lets callers use any thread.
    if (getContext() instanceof Activity) {
      ((Activity) getContext()).runOnUiThread(() -> animateTo(progress));
    }
  }
}
