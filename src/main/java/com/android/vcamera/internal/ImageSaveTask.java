/*
 * Batch item that hands a captured Image and its frame to the owner's algoService, but only if the
 * frame can still be acquired; otherwise it releases the owner's output image.
 */
package com.android.vcamera.internal;

import android.media.Image;

public class ImageSaveTask implements BatchItem {
  public final AlgoContext2 owner;
  public final AlgoFrame request;
  public final Image image;
  public AlgoFrame unwrapped;
  /**
   * Null when the three-argument constructor is used, and passed to onImageReady as it is.
   */
  public ResultCallback6 frameResult;

  public ImageSaveTask(AlgoContext2 owner, AlgoFrame request, Image image, ResultCallback6 frameResult) {
    this.owner = owner;
    this.request = request;
    this.image = image;
    this.frameResult = frameResult;
  }

  public ImageSaveTask(AlgoContext2 owner, AlgoFrame request, Image image) {
    this.owner = owner;
    this.request = request;
    this.image = image;
  }

  public void deliver() {
    owner.algoService.onImageReady(this.unwrapped, this.image, this.frameResult);
  }

  @Override
  public final void run() {
    if (!this.request.tryAcquire()) {
      this.owner.releaseOutputImage();
    } else {
      // Deliver the inner frame of a wrapped request.
      this.unwrapped = this.request instanceof MoonFrame
          ? ((MoonFrame) this.request).primaryFrame
          : this.request;
      this.deliver();
      // Releases the request acquired by tryAcquire, once deliver has returned.
      this.request.release();
    }
  }
}
