/*
 * Presents a VImageData as CaptureFrameData by reading its out images and first parameter on every
 * call, with no caching. Out image 0 feeds getAlgoType and isValid, out image 1 feeds getSegmentId
 * and getSize, and the buffer and shared-memory getters map every out image in order.
 */
package com.android.vcamera.internal;

import android.hardware.HardwareBuffer;
import android.os.SharedMemory;
import android.util.Size;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;

public final class VImageDataAdapter implements CaptureFrameData {

   public final VImageData videoData;

   public VImageDataAdapter(VImageData videoData) {
      this.videoData = videoData;
   }

   @Override
   public final CaptureResultComposition getCaptureResult() {
      // Assumes the parameters array has at least one element.
      return this.videoData.getParameters()[0];
   }

   @Override
   public final HardwareBuffer[] getHardwareBuffers() {
      VImageIPC[] outImages = this.videoData.getOutImages();
      HardwareBuffer[] buffers = new HardwareBuffer[outImages.length];

      for (int index = 0; index < outImages.length; index++) {
         buffers[index] = outImages[index].mImageDataHwbuff;
      }

      return buffers;
   }

   @Override
   public final int getAlgoType() {
      // Returns the first plane size of the first out image, or 0 when there are no out images.
      int planeSize;
      if (this.videoData.getOutImages().length > 0) {
         VImageIPC[] outImages = this.videoData.getOutImages();
         planeSize = outImages[0].mPlaneSizes[0];
      } else {
         planeSize = 0;
      }

      return planeSize;
   }

   @Override
   public final boolean isValid() {
      boolean isJpeg;
      // Comparing from the literal side means a null format yields false instead of throwing.
      if (this.videoData.getOutImages().length > 0 && "JPEG".equals(this.videoData.getOutImages()[0].mFormat)) {
         isJpeg = true;
      } else {
         isJpeg = false;
      }

      return isJpeg;
   }

   @Override
   public final SharedMemory[] getSharedMemories() {
      VImageIPC[] outImages = this.videoData.getOutImages();
      SharedMemory[] memories = new SharedMemory[outImages.length];

      for (int index = 0; index < outImages.length; index++) {
         memories[index] = outImages[index].mImageDataShmem;
      }

      return memories;
   }

   @Override
   public final int getSegmentId() {
      VImageIPC[] outImages = this.videoData.getOutImages();
      int planeSize;
      // Needs exactly two out images and a positive plane size on the second; otherwise it returns
      // -268435455, for example when the plane size is 0 or there are three images.
      if (outImages.length == 2) {
         planeSize = outImages[1].mPlaneSizes[0];
         if (planeSize <= 0) {
            planeSize = -268435455;
         }
      } else {
         planeSize = -268435455;
      }

      return planeSize;
   }

   @Override
   public final int getRequestId() {
      // A missing entry yields 0; a present entry must be an Integer, or the cast throws.
      Object metadata = this.videoData.getParameters()[0].getMetadata("vivo.feedback.jpegEncodedType");
      int encodedType;
      if (metadata == null) {
         encodedType = 0;
      } else {
         encodedType = (Integer)metadata;
      }

      return encodedType;
   }

   @Override
   public final Size getSize() {
      // Reads the second out image, so at least two must exist.
      VImageIPC image = this.videoData.getOutImages()[1];
      return new Size(image.mWidth, image.mHeight);
   }
}
