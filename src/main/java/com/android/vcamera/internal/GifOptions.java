package com.android.vcamera.internal;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * Options for loading GIFs.
 */
public final class GifOptions {

  /**
   * Holds constants only and cannot be instantiated.
   */
  private GifOptions() { }

  /**
   * Decode format used for loading GIFs.
   */
  public static final Option<DecodeFormat> DECODE_FORMAT =
          Option.memory(
          "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat",
          DecodeFormat.DEFAULT);

  /**
   * Whether GIF animation is disabled.
   */
  public static final Option<Boolean> DISABLE_ANIMATION = Option.memory(
      "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation",
      Boolean.FALSE);
}
