/*
 * Draws an incoming texture through a shader that looks up colors in a 3D LUT. initLocations needs
 * a current GL ES 3 context. It reads a LUT text resource, parses its size and RGB triples into
 * lutData, and uploads them into an RGB32F 3D texture on texture unit 1. drawFrame binds that
 * texture to unit 1 and the frame texture to unit 0, sets the matrices and LUT uniforms, and draws
 * a four-vertex strip from the inherited vertex buffer. release deletes the LUT texture after the
 * base cleanup.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class RenderNodeLut3d extends ExternalTextureProgram {

    /**
     * GL name of the 3D LUT texture; initLocations sets it and release deletes it.
     */
    public int lutTexture;

    public final String TAG = "LogInputPreview";

    public static boolean sNeedEnableUsing3dLut = true;
    /**
     * Flat array of R, G, B floats in file order, three per grid point.
     */
    public float[] lutData;
    public int lutSize;
    public final Context context;

    public RenderNodeLut3d(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final void release() {
        super.release();
        GlProgram.deleteTexture(lutTexture);
    }

    @Override
    public final void initLocations() {
        super.initLocations();
        int lutId = ResourceIds.StringIds.lut3dTable;
        StringBuilder sb = new StringBuilder();
        InputStreamReader isReader;
        BufferedReader bReader;
        String line;
        // A missing resource or a read error is only printed, which leaves the text empty.
        try (InputStream is = context.getResources().openRawResource(lutId)) {
            isReader = new InputStreamReader(is);
            bReader = new BufferedReader(isReader);
            while ((line = bReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        String lut = sb.toString();
        // The last LUT_3D_SIZE entry wins. Exactly two characters after the 12-character keyword
        // are parsed, so the size must be two digits; for example, "LUT_3D_SIZE 33" gives 33.
        int lutSizeIndex = lut.lastIndexOf("LUT_3D_SIZE ");
        lutSize = Integer.parseInt(lut.substring(lutSizeIndex + 12, lutSizeIndex + 14));
        // Skips the keyword, both digits and the newline, so the remaining text goes straight to
        // the float parser.
        lut = lut.substring(lutSizeIndex + 12 + 3, lut.length());
        // split drops trailing empty strings, so the final newline adds no empty token.
        String[] lutRGBStrings = lut.split("\n");
        java.util.List<Float> list = new ArrayList<>();
        for (String item : lutRGBStrings) {
            // Values must be separated by single spaces, since every token is passed to
            // Float.valueOf.
            String[] one = item.split(" ");
            for (String rgb : one) {
                float a = Float.valueOf(rgb);
                list.add(a);
            }
        }
        // For size 33 this holds 33*33*33*3 = 107,811 floats, the amount the upload below reads.
        float[] processedLut = new float[list.size()];
       int j = 0;
        for (float ele : list) {
            processedLut[j] =  ele;
            j++;
        }
        lutData = processedLut;

        int textureID[] = new int[1];
        // One texture name is generated; below, storage is allocated immutably with a single level
        // and then filled with glTexSubImage3D.
        GLES20.glGenTextures(1, textureID, 0);
        GlUtil.checkGlError("generate3DLutTextureID glGenTextures: ");

        // The LUT lives on unit 1 so that unit 0 stays free for the frame texture in drawFrame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("generate3DLutTextureID glActiveTexture: GL_TEXTURE1  ");

        // bind the texture and set parameters
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, textureID[0]);
        GlUtil.checkGlError("generate3DLutTextureID glBindTexture: GL_TEXTURE_3D");

        // Linear filtering lets the shader interpolate between grid points, and clamping on all
        // three axes keeps lookups at the cube's edges. Float formats only allow it with
        // OES_texture_float_linear; otherwise nearest filtering is used.
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        int filter = extensions != null && extensions.contains("OES_texture_float_linear")
                ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_MIN_FILTER ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_MAG_FILTER ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_S ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_T ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_R ");

        // GLES30.GL_RGB32F => 32-bit floating-point
        GLES30.glTexStorage3D(GLES30.GL_TEXTURE_3D, 1, GLES30.GL_RGB32F, lutSize, lutSize, lutSize);
        GlUtil.checkGlError("glTexStorage3D: ");

        Log.d(TAG, "generate3DLutTextureID texture id:" + textureID[0]);
        int id = lutTexture = textureID[0];
        float[] data = lutData;

        Log.e(TAG, "copyLutToTexture()");

        // The upload below fills texels with x varying fastest, then y, then z, and reads
        // lutSize^3 * 3 floats from lutData.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");

        // bind the texture and set parameters
        // Bind lut texture to Texture Unit
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, id);
        GlUtil.checkGlError("glBindTexture: mLutTexture  ");

        // Set the LUT to the texture
        FloatBuffer lutBuffer = FloatBuffer.wrap(data);
        // float data, not unsigned bytes
        GLES30.glTexSubImage3D(GLES30.GL_TEXTURE_3D, 0, 0, 0, 0, lutSize, lutSize, lutSize, GLES20.GL_RGB, GLES20.GL_FLOAT, lutBuffer);
        GlUtil.checkGlError("glTexSubImage3D: ");
        // These names are the LUT uniforms drawFrame sets on every frame.
        getLocation("lut3dtex");
        getLocation("LUT_SIZE");
        getLocation("ENABLE_USE_3D_LUT");

    }


    @Override
    public final void drawFrame(int textureId, float[] matW, float[] matV, float cRatio) {
        // Read once, so the begin and end trace sections stay paired even if the flag changes
        // mid-frame.
        boolean traceEnabled = CaptureTrace.enabled;
        if (traceEnabled) {
            CaptureTrace.beginSection("acquireBuf xxxcost videoSurface hdrInputNode ");
        }
        GLES20.glUseProgram(programId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, lutTexture);
        GlUtil.checkGlError("glBindTexture: mLutTexture  ");
        // Sampler uniforms take the texture unit index, 1 here, not the texture name.
        GLES20.glUniform1i(getLocation("lut3dtex"), 1);


        GlUtil.checkGlError("glUniform1i: u3DLutSamplerLocation: ");

        // The enable flag is sent as 1 on every draw.
        GLES20.glUniform1i(getLocation("ENABLE_USE_3D_LUT"), 1);

        float fLutSize = (float) lutSize;
        GLES20.glUniform1f(getLocation("LUT_SIZE"), fLutSize);

        GLES20.glUniformMatrix4fv(getLocation("uMVPMatrix"), 1, false, matW, 0);
        GLES20.glUniformMatrix4fv(getLocation("uSTMatrix"), 1, false, matV, 0);
        GLES20.glUniform1f(getLocation("uCRatio"), cRatio);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);

        int aPositionHandle = getLocation("aPosition");
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        // Vertices are interleaved at five floats (20 bytes) each, and the position is the first
        // three floats at offset 0.
        GLES20.glVertexAttribPointer(aPositionHandle,
                3,
                GLES20.GL_FLOAT,
                false,
                5 * 4,
                0);

        int aTextureHandle = getLocation("aTextureCoord");
        GLES20.glEnableVertexAttribArray(aTextureHandle);

        // Texture coordinates are the last two floats, starting 12 bytes in.
        GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT,
                false, 5 * 4, 3 * 4);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);

        GLES20.glUniform1i(getLocation("sTexture"), 0);

        // Four vertices drawn as a strip form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(getLocation("aPosition"));
        GLES20.glDisableVertexAttribArray(getLocation("aTextureCoord"));

        // Unbinds afterwards so later GL code doesn't inherit this state.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (traceEnabled) {
            CaptureTrace.endSection("acquireBuf xxxcost videoSurface hdrInputNode ");
        }

    }
}
