/*
 * Forwards preview and recording settings to a primary GlPreviewRenderer and an optional secondary
 * EncoderRenderer attached to a GLSurfaceView. primaryRenderer is used unchecked by setRenderType,
 * setCaptureMode and setPreviewSize, and encoderConfig is used unchecked by setEncodeType and
 * stopRecord, so both must be assigned first. secondaryRenderer may stay null.
 * encoderConfig.encoderType decides which renderer stops recording, and errorHandler receives any
 * exception thrown while stopping.
 */
package com.android.vcamera.internal;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.Size;

public final class GLRenderController {
    public final GLSurfaceView surfaceView;
    public final RecorderCallback errorHandler;
    /**
     * stopRecord does nothing while this is false. It clears the flag after trying to stop, even
     * when stopping threw.
     */
    public boolean recording = false;

    /**
     * Cached so setRenderType skips propagation for an unchanged type. Because it starts at 0, an
     * initial setRenderType(0) reaches no renderer.
     */
    public int renderType = 0;

    public GlPreviewRenderer primaryRenderer;
    public RenderContext encoderConfig;
    public EncoderRenderer secondaryRenderer;

    public GLRenderController(GLSurfaceView surfaceView, CameraSurfaceCallback errorHandler) {
        this.errorHandler = errorHandler;
        // DEBUG_CHECK_GL_ERROR checks for a GL error after every GL call.
        surfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);
        this.surfaceView = surfaceView;
    }

    public final RenderSurfaceListener listenerHolder = new RenderSurfaceListener(this);

    public final void setRenderType(int type) {
        Log.d("GLRenderController", " setRenderType " + type + " mRenderType " + renderType);
        if (renderType != type) {
            Log.d("GLRenderController", "setRenderType renderType " + type);

            renderType = type;

            primaryRenderer.setRenderType(type);
            if (secondaryRenderer != null) {
                secondaryRenderer.setRenderType(type);
            }
        }
    }

    public final void setCaptureMode(int mode) {
        // Only the primary renderer receives the rotation; the secondary renderer is left as is.
        primaryRenderer.setRotation(mode);
    }

    public final void stopRecord() {
        Log.d("GLRenderController", " stopRecord started " + recording);
        if (!recording) {
            return;
        }
        try {
            // Type 1 stops through the secondary renderer, which flags the stop and releases its
            // encode processor if one exists. Any other type stops the primary renderer's video
            // encoder.
            if (encoderConfig.encoderType == 1) {
                EncoderRenderer renderer = secondaryRenderer;
                renderer.stopRequested = true;
                OutputEncodeProcessor processor = renderer.encodeProcessor;
                if (processor != null) {
                    processor.release();
                }
            } else {
                primaryRenderer.stopVideoEncoder();
            }
        } catch (Exception e) {
            errorHandler.onError(e);
            e.printStackTrace();
        }

        recording = false;
    }

    public final void updateLutValue(int index, Object value) {
        if (value == null) {
            Log.d("GLRenderController", "updateLutValue error  null ");
            return;
        }

        Log.d("GLRenderController", "updateLutValue  type " + index);
        BaseGlRenderer renderer = primaryRenderer;
        FilterChain chain;
        if (renderer != null) {
            Log.d(renderer.tag, " setParame  mRenderNodes " + renderer.renderNodes);
            chain = renderer.renderNodes;
            if (chain != null) {
                // The primary renderer's filter list is updated under the chain's own monitor, and
                // a null entry at the index is skipped. The same index then goes to the encode
                // processor's chain and to the secondary renderer.
                synchronized (chain) {
                    GlProgram glProgram = (GlProgram) chain.filters.get(index);
                    if (glProgram != null) {
                        glProgram.setValue(value);
                    }
                }
            }

            OutputEncodeProcessor filterChain = renderer.encodeProcessor;
            if (filterChain != null) {
                chain = filterChain.filterChain;
                if (chain != null) {
                    chain.setParameter(index, value);
                }
            }
        }

        if (secondaryRenderer != null) {
            secondaryRenderer.setParameter(index, value);
        }
    }

    public final void setEncodeType(int encodeType) {
        Log.d("GLRenderController", "setEncodeType encodeType " + encodeType + " getEncoderType : " + encoderConfig.encoderType);
        RenderContext config = this.encoderConfig;
        // Renderers are updated only when the type differs from encoderConfig. A renderer whose
        // context already disagrees with an unchanged config keeps its own type.
        if (config.encoderType != encodeType) {

            config.encoderType = encodeType;
            if (primaryRenderer != null && primaryRenderer.renderContext.encoderType != encodeType) {
                primaryRenderer.renderContext.encoderType = encodeType;
            }

            if (secondaryRenderer != null && secondaryRenderer.renderContext.encoderType != encodeType) {
                secondaryRenderer.renderContext.encoderType = encodeType;
            }
        }

    }

    public final void setPreviewSize(Size size) {
        primaryRenderer.setEncodeSize(size);
        if (secondaryRenderer != null) {
            secondaryRenderer.setEncodeSize(size);
        }

    }

}
