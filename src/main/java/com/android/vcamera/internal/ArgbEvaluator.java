/*
 * Interpolates packed 32-bit ARGB colours channel by channel for Android property animations.
 */
package com.android.vcamera.internal;

public class ArgbEvaluator implements android.animation.TypeEvaluator {
   @Override
   public Object evaluate(float fraction, Object startValue, Object endValue) {
      int startInt = (Integer)startValue;
      // The unsigned shift keeps alpha in 0..255 even when the top bit is set, as in 0xFF000000.
      int startA = startInt >>> 24;
      int startR = startInt >> 16 & 255;
      int startG = startInt >> 8 & 255;
      int startB = startInt & 255;
      int endInt = (Integer)endValue;
      int endA = endInt >>> 24;
      int endR = endInt >> 16 & 255;
      int endG = endInt >> 8 & 255;
      int endB = endInt & 255;
      // Each channel is start + (int)((end - start) * fraction), truncated toward zero, and +
      // binds tighter than << and | here. Example: fraction 0.5 from 0xFF000000 to 0xFFFFFFFF
      // keeps alpha at 255 and gives each colour channel 0 + (int)127.5 = 127, so the result is
      // 0xFF7F7F7F.
      return startA + (int)((endA - startA) * fraction) << 24 | startR + (int)((endR - startR) * fraction) << 16 | startG + (int)((endG - startG) * fraction) << 8 | startB + (int)(fraction * (endB - startB));
   }
}
