// Stand-in for com.luck.picture.lib.engine.ImageEngine (PictureSelector 2.x), which no registry here serves. The
// engine draws the library's own thumbnails; the system picker used here draws its own, so nothing is called on it.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
