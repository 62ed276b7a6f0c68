/*
 * Draws a 2D texture with a GLES20 program whose uTexture sampler reads texture unit 0.
 * createProgramByAssetsFile must run before drawTexture so that textureLocation is set. Each draw
 * rebuilds the matrix only when the size, texture id, rotation, ChatSettingView.cameraIndex or
 * OrientationHelper.displayRotation differ from the stored values. The rebuilt matrix is then
 * mirrored according to camera index and whether display rotation is 3.
 */
package com.android.vcamera.internal;

import android.content.res.Resources;
import android.opengl.GLES20;

public class TextureDrawer extends TextureRenderer {

  private int textureLocation;

  /**
   * Display rotation used for the last rebuild; it starts at -1, so it differs from any
   * non-negative rotation on the first draw.
   */
  private int lastMode = -1;

  public TextureDrawer(Resources res) {
    super(res);
  }

  @Override protected void updateMatrix(int width, int height, int textureId,
      int rotate) {
    // Rebuild the matrix only when size, camera or display rotation changed.
    if (lastWidth != width || lastHeight != height || lastTextureId != textureId
        || lastRotate != rotate || cameraIndex != ChatSettingView.cameraIndex
        || lastMode != OrientationHelper.displayRotation) {
      // Starting from identity discards the flips of the previous rebuild.
      matrix = GlUtil.createIdentityMatrix();
      super.updateMatrix(width, height, textureId, rotate);
      int currentMode = OrientationHelper.displayRotation;
      // With camera index 1, rotation 3 passes false for both flip flags and any other rotation
      // passes true for both. With other cameras, rotation 3 sets only the first flag and other
      // rotations set only the second.
      boolean bSpecialFlip = (currentMode == 3);
      lastMode = currentMode;
      if (cameraIndex == 1) {
        GlUtil.flipMatrix(matrix, !bSpecialFlip, !bSpecialFlip);
      } else {
        GlUtil.flipMatrix(matrix, bSpecialFlip, !bSpecialFlip);
      }
    }
  }

  @Override
  protected void createProgramByAssetsFile(String vertexShaderFile, String fragmentShaderFile) {
    super.createProgramByAssetsFile(vertexShaderFile, fragmentShaderFile);
    textureLocation = GLES20.glGetUniformLocation(program,
        "uTexture");
    Logger4.debug("BaseDraw", "createProgramByAssetsFile: common mGLTexture = " + textureLocation);
  }

  @Override public void drawTexture(int texture, int width, int height,
      int textureId, int rotate) {
    beginDraw();
    bindVertexData();
    updateMatrix(width, height, textureId, rotate);
    setMatrix(matrix);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    GLES20.glUniform1i(textureLocation, 0);
    finishDraw();
  }
}
