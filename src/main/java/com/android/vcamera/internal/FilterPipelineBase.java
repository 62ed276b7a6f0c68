/*
 * Renders each frame in two stages. The overlay filter first draws the input texture into a new
 * texture. While CaptureManager is started it may replace that texture. The second filter then
 * clears the surface and draws the result when isEnabled. initialize must run before onDraw, since
 * the draw steps use both filters with no null check; release destroys them and sets them to null.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.TVUApplication;

import java.nio.FloatBuffer;

public class FilterPipelineBase extends BaseGlSurfaceDrawer {

	protected TextureOverlayFilter firstFilter;
	protected TextureFilter secondFilter;

	@Override
	protected void onDraw(int textureId) {
		int resultTexture = processFrame(textureId);
		drawIfEnabled(resultTexture);
	}

	@Override
	public String getName() {
		return " ";
	}

	public boolean isEnabled() {
		return true;
	}

	@Override
	public void initialize() {
		Context context = TVUApplication.getAppContext();
		// Filters are built only when absent; release nulls them, so the next initialize builds new
		// ones.
		if (firstFilter == null) {
			firstFilter = new TextureOverlayFilter(context);
		}
		if (secondFilter == null) {
			secondFilter = new TextureFilter(context);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		prepare();
	}

	@Override
	public void release() {
		if (firstFilter != null) {
			firstFilter.destroy();
			firstFilter = null;
		}
		if (secondFilter != null) {
			secondFilter.destroy();
			secondFilter = null;
		}
	}

	protected int processFrame(int inputTexture) {
		int result = drawWithFirstFilter(inputTexture);
		return applyExternalProcessing(result);
	}

	protected int applyExternalProcessing(int inputTexture) {
		// While capture is started, the texture returned by configure is the one shown; otherwise
		// the overlay output passes through unchanged.
		if (CaptureManager.getInstance().isStarted()) {
			return CaptureManager.getInstance().configure(inputTexture, sourceWidth, sourceHeight, surfaceWidth, surfaceHeight);
		}
		return inputTexture;
	}

	protected int getTextureCount() {
		return 1;
	}

	protected int drawWithFirstFilter(int inputTexture) {
		// The first stage takes coordinates from selectBuffer(false), while the display stage uses
		// getCurrentBuffer, so the two stages can draw with different coordinate sets.
		firstFilter.setTextureCoordBuffer(createVertexBuffer());
		firstFilter.setFrameSize(sourceWidth, sourceHeight);
		firstFilter.setViewSize(surfaceWidth, surfaceHeight);
		return firstFilter.renderTexture(inputTexture, sourceWidth, sourceHeight);
	}

	protected void drawIfEnabled(int finalTexture) {
		if (isEnabled()) {
			drawWithSecondFilter(finalTexture);
		}
	}

	protected void drawWithSecondFilter(int texture) {
		secondFilter.setTextureCoordBuffer(createTextureBuffer());
		secondFilter.setFrameSize(sourceWidth, sourceHeight);
		secondFilter.setViewSize(surfaceWidth, surfaceHeight);
		// Viewport and clear use the surface size, while the frame size stays the source size, so
		// the texture is fitted from source to view dimensions.
		secondFilter.setViewport(0, 0, surfaceWidth, surfaceHeight);
		secondFilter.clearScreen();
		secondFilter.drawTexture(texture);
	}

	protected FloatBuffer createVertexBuffer() {
		return TexCoordBuffers.selectBuffer(false);
	}

	protected FloatBuffer createTextureBuffer() {
		return TexCoordBuffers.getCurrentBuffer();
	}
}
