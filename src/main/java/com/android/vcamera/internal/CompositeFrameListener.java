package com.android.vcamera.internal;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of {@link PlaybackEventListener}s into one and forwards every call to each of
 * them.
 */
public final class CompositeFrameListener implements PlaybackEventListener {

  /**
   * This is the same list object the caller passed in, so later changes to that list change who
   * gets called.
   */
  public final List<PlaybackEventListener> listeners;

  /**
   * Listeners receive every call in list order.
   */
  public CompositeFrameListener(ArrayList<PlaybackEventListener> playbackEventListeners) {
    listeners = playbackEventListeners;
  }

  @Override
  public final void onStreamEnded(CameraSessionHost session, int streamId) {
    // A listener that throws stops delivery to the listeners after it, and the exception reaches
    // the caller.
    for (PlaybackEventListener listener : listeners) {
      listener.onStreamEnded(session, streamId);
    }
  }

  @Override
  public final void onFrameDropped(CameraSessionHost session, int reason, long timestamp) {
    for (PlaybackEventListener listener : listeners) {
      listener.onFrameDropped(session, reason, timestamp);
    }
  }

  @Override
  public final void onDecoderInitialized(
      CameraSessionHost session,
      CaptureRequestData request,
      CaptureFailureWrapper wrapper) {
    for (PlaybackEventListener listener : listeners) {
      listener.onDecoderInitialized(session, request, wrapper);
    }
  }

  @Override
  public final void onFrameRendered(
      CameraSessionHost session, CaptureRequestData request,
      Surface surface, long timestamp) {
    for (PlaybackEventListener listener : listeners) {
      listener.onFrameRendered(session, request, surface, timestamp);
    }
  }

  @Override
  public final void onVideoStarted(
      CameraSessionHost session, CaptureRequestData request,
      long timestamp, long deltaTime) {
    for (PlaybackEventListener listener : listeners) {
      listener.onVideoStarted(session, request, timestamp, deltaTime);
    }
  }

  @Override
  public final void onInputFormatChanged(
      CameraSessionHost session, CaptureRequestData request,
      CaptureCallback2 holder) {
    for (PlaybackEventListener listener : listeners) {
      listener.onInputFormatChanged(session, request, holder);
    }
  }

  @Override
  public final void onDrmKeysLoaded(
      CameraSessionHost session, CaptureRequestData request,
      CaptureResultWrapper wrapper) {
    for (PlaybackEventListener listener : listeners) {
      listener.onDrmKeysLoaded(session, request, wrapper);
    }
  }
}
