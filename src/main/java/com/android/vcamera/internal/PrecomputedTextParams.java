/*
 * Creates a PrecomputedText.Params.Builder for a TextPaint; the platform class needs API level 28.
 */
package com.android.vcamera.internal;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class PrecomputedTextParams {

  public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
      return new PrecomputedText.Params.Builder(paint);
  }
}
