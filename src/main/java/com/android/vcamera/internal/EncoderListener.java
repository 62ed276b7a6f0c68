package com.android.vcamera.internal;

/**
 * Listener an encoder can be given; the encoders report through the muxer, so nothing is called
 * on it.
 */
public interface EncoderListener {
}
