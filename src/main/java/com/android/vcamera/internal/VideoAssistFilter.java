/*
 * Runs each frame through a VideoAssistController between two GL textures described by reusable
 * TextureParameter objects. The shader pair only copies the sampled texture to the output,
 * unchanged. setup creates and initialises the controller once, using the render target's size and
 * a fixed JSON file path. process must follow setup, and it hands the controller the current mode,
 * which setParameter updates. release frees the controller and clears the flag, so a later setup
 * initialises it again.
 */
package com.android.vcamera.internal;

import android.os.Environment;
import android.util.Log;

import com.nti.videoassist.algo.VideoAssistController;
import com.nti.videoassist.algo.params.TextureParameter;

import java.io.File;

public final class VideoAssistFilter extends GlProgram {
    static {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = File.separator;
    }
    public final String filterTag = "VideoAssistFilter";
    public final int processingFlags = 2;
    public TextureParameter inputParameter;
    public TextureParameter outputParameter;
    public VideoAssistController assistController;
    public final float scale = 1f;
    public boolean initialized = false;
    public int mode = 1;

    /**
     * The vertex shader passes positions and texture coordinates through, and the fragment shader
     * outputs the sampled texel unchanged.
     */
    public VideoAssistFilter() {
        super("" +
                        "attribute highp vec4 aPosition;\n" +
                        "attribute highp vec4 aTextureCoord;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "" +
                        "precision mediump float;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n"
        );
    }

    @Override
    public final void setup(int width, int height) {
        // While initialized, setup returns at once, including the superclass setup. A new width or
        // height therefore has no effect until release has run.
        if (initialized) {
            return;
        }
        super.setup(width, height);
        this.assistController = new VideoAssistController();
        String path = "/storage/emulated/0/.VivoCamera/videoadvance/videoAssist.json";
        // The controller is sized from the render target prepared by the superclass setup, not
        // from the width and height arguments.
        assistController.init(this.renderTarget.getWidth(), this.renderTarget.getHeight(), path);
        GlUtil.checkGlError("VideoAssistFilter setup");
        Log.d(filterTag, "setup width " + this.renderTarget.getWidth() + " height " + this.renderTarget.getHeight() + " " + this);
        this.initialized = true;
    }

    @Override
    public final void setParameter(Object stateHint) {
        this.parameter = stateHint;
        // The hint must be an Integer; any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        this.mode = (int) stateHint;
    }

    @Override
    public final int process(int inId) {
        if (inputParameter == null)
            inputParameter = new TextureParameter();
        // The input texture is described with the render target's size, so it is expected to match
        // that size.
        inputParameter.textureId = inId;
        inputParameter.width = this.renderTarget.getWidth();
        inputParameter.height = this.renderTarget.getHeight();

        int outId = this.renderTarget.getTextureId();
        // The output parameters are likewise refreshed on every call, so a recreated render target
        // is the one written into.
        if (outputParameter == null)
            outputParameter = new TextureParameter();
        outputParameter.textureId = outId;
        outputParameter.width = this.renderTarget.getWidth();
        outputParameter.height = this.renderTarget.getHeight();

        // Passes the current mode together with the fixed scale and flag fields. The controller
        // writes into the render target texture described by the output parameters.
        assistController.process(scale, mode, 0,
                inputParameter, outputParameter, processingFlags, 5);
        return this.renderTarget.getTextureId();
    }

    @Override
    public final void release() {
        super.release();
        // The controller is released only if setup created it. Resetting the flag lets the next
        // setup build a new controller.
        if (initialized) {
            assistController.release();
            initialized = false;
        }
    }

    @Override
    public final void destroy() {
        // Delegates only to the superclass; the controller is freed in release, not here.
        super.destroy();
    }
}
