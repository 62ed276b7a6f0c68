/*
 * Interpolates linearly between two Integers and truncates toward zero: 10 to 20 at 0.55 gives 15.
 */
package com.android.vcamera.internal;

public class IntValueEvaluator implements android.animation.TypeEvaluator<Integer> {
   @Override
   public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
      return (int) (startValue + fraction * (endValue - startValue));
   }
}
