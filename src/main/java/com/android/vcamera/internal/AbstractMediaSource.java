package com.android.vcamera.internal;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractMediaSource implements MediaSource2 {
  private InputStream inputStream;

  /**
   * Opens a new {@link InputStream} for the data; {@link #open()} keeps it so that
   * {@link #close()} can close it later.
   */
  public abstract InputStream openStream() throws IOException;

  @Override
  public InputStream open() throws IOException {
    // Closes any stream from an earlier open() first, so a repeated open never leaves the held
    // stream unclosed.
    close();

    inputStream = openStream();
    return inputStream;
  }

  @Override
  public void close() {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        // closing errors are ignored
      } finally {
        // Cleared even when close fails, so a second close() does nothing.
        inputStream = null;
      }
    }
  }
}
