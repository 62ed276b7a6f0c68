package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.view.Surface;

/**
 * One output surface of a capture: the physical camera behind it, its label, the reader its images
 * are awaited from, and the physical camera's characteristics.
 */
public final class TargetStream {
   public final Surface surface;
   public final String physicalId;
   public final String label;
   public final BufferedImageReader imageWaiter;
   public final CameraCharacteristics characteristics;

   public TargetStream(Surface surface, String physicalId, String label, BufferedImageReader imageWaiter, CameraCharacteristics characteristics) {
      this.surface = surface;
      this.physicalId = physicalId;
      this.label = label;
      this.imageWaiter = imageWaiter;
      this.characteristics = characteristics;
   }
}
