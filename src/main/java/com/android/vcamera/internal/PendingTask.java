package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A reference-counted unit of work that holds a frame. It starts with one reference; onRelease
 * runs when the last one is released. An output image is handed in through attachImage, which
 * passes it to apply.
 */
public abstract class PendingTask implements Cloneable {
  private AtomicInteger refCount = new AtomicInteger(1);
  private volatile boolean ready = true;
  private volatile boolean aborted;
  private volatile boolean processed;

  /**
   * Puts target, an output image, in place of the task's current image.
   */
  public abstract void apply(Object target);

  /**
   * Runs once, when the last reference is released.
   */
  public abstract void onRelease();

  public void retain() {
    refCount.incrementAndGet();
  }

  /**
   * Takes a reference unless the task is already released.
   */
  public boolean tryAcquire() {
    while (true) {
      int count = refCount.get();
      if (count <= 0) {
        return false;
      }
      if (refCount.compareAndSet(count, count + 1)) {
        return true;
      }
    }
  }

  public void release() {
    if (refCount.decrementAndGet() == 0) {
      onRelease();
    }
  }

  public void recycle() {
    release();
  }

  public void clearCache() {
    release();
  }

  /**
   * Ends the task: a failed task is also marked aborted. The task's reference is released.
   */
  public void finish(boolean success) {
    if (!success) {
      aborted = true;
    }
    release();
  }

  /**
   * Hands the task its output image; with closePrevious the image it held before is closed.
   */
  public void attachImage(ImageFrame image, boolean closePrevious) {
    if (closePrevious && this instanceof AlgoFrame) {
      ImageFrame previous = ((AlgoFrame) this).cameraFrame.getFrameSource();
      if (previous != null && previous != image) {
        previous.close();
      }
    }
    apply(image);
    ready = true;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public void setAborted(boolean aborted) {
    this.aborted = aborted;
  }

  public boolean isAborted() {
    return aborted;
  }

  public void markProcessed() {
    processed = true;
  }

  public boolean isProcessed() {
    return processed;
  }

  /**
   * Valid while it is neither aborted nor released.
   */
  public boolean isValid() {
    return !aborted && refCount.get() > 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    PendingTask task = (PendingTask) super.clone();
    // The copy counts its own references.
    task.refCount = new AtomicInteger(1);
    return task;
  }
}
