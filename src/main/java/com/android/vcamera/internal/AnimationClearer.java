/*
 * Clears the view's attached animation by setting it to null, does nothing for a null view, and
 * ignores the animation argument.
 */
package com.android.vcamera.internal;

import android.view.View;
import android.view.animation.Animation;

/** Clears animations from views. */
class AnimationClearer implements ViewAnimationController.Callbacks.AnimationCallback {

  @Override
  public void clearAnimation(View view, Animation animation) {
    if (view != null) {
      view.setAnimation(null);
    }
  }
}
