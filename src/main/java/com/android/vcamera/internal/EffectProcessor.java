/*
 * Flips, mirrors, rotates, crops and converts YUV 4:2:0 frames carried in MediaPacket.RawFrame,
 * handing the pixel work to TVUEngine native calls. Most operations read frame.inUseBuffer and
 * write into frame.convertBuffer, or cropBuffer, or a fresh array when the reusable one is the
 * source itself or has the wrong length. They then repoint inUseBuffer at the result and update
 * colorFormat, so callers must re-read those fields after every call instead of keeping the old
 * array. transformFrameWithRotation combines the steps: it applies at most one geometric step
 * chosen from two flip flags, then converts to output code 1 or 3. Most methods log and return
 * untouched on a wrong format or a null source.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.recorder.RotationMode;
import com.gardario.android.engine.TVUEngine;

/**
 * Frame color formats used here: 0 = YV12, 1 = I420, 2 = NV21, 3 = NV12.
 */
public class EffectProcessor {
    /**
     * Single shared instance, since the constructor is private; because this field is public and
     * not final, getInstance returns whatever it currently holds.
     */
    public static EffectProcessor INSTANCE = new EffectProcessor();
    /**
     * Scratch space used only by yv12ToYuv420Planar to hold one chroma plane; it only grows, and
     * since the instance is shared, every caller of that method uses the same array.
     */
    private byte[] cachedBuffer;

    private EffectProcessor() {

    }

    /**
     * Log tag, resolving to the simple class name "EffectProcessor".
     */
    private static final String TAG = EffectProcessor.class.getSimpleName();

    public static EffectProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Mirrors an I420 or YV12 frame through the engine and always outputs I420 (code 1). Only a
     * non-negative engine result commits the new buffer; on failure inUseBuffer and colorFormat
     * stay as they were.
     */
    public void mirrorI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 1 && frame.colorFormat != 0) {
            Logger4.debug(TAG, "I420Mirror: not i420 or yv12 data!");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "I420Mirror: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "I420Mirror: convert buff = null, new one!");
            // A missing convertBuffer is created at the source size so later calls can reuse it.
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        // The fresh array below is not stored in convertBuffer. After one successful call
        // inUseBuffer is convertBuffer, so the next mirror of the same frame takes this branch,
        // and repeated calls alternate between convertBuffer and a new array.
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "I420Mirror: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "I420Mirror: convert buff is used before! Use a temp array.");
            // This array is not stored back either, so while convertBuffer keeps its old size,
            // every call allocates again.
            desBuff = new byte[frame.inUseBuffer.length];
        }

        boolean isYV12 = (frame.colorFormat == 0);
        // isYV12 tells the engine that the V plane comes first; the output is I420 either way.
        int returnVal = TVUEngine.getInstance().I420Mirror(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, isYV12);
        if (returnVal >= 0) {
            frame.inUseBuffer = desBuff;

            frame.colorFormat = 1;
        } else {
            Logger4.error(TAG, "I420Mirror: mirror failed!");
        }
    }

    /**
     * Same as transformFrameWithRotation with a fixed 180-degree rotation, which only matters when
     * flipY alone is set.
     */
    public void transformFrame(@NonNull MediaPacket.RawFrame frame, boolean flipX, boolean flipY, int outputColorFormat) {
        final int rotation = RotationMode.Rotate180.getRotation();
        transformFrameWithRotation(frame, flipX, flipY, outputColorFormat, rotation);
    }

    /**
     * Both flags set inverts the frame; flipY alone rotates by rotation, where target 3 only
     * reacts to 180; flipX alone mirrors; neither goes straight to conversion. The step methods
     * may already leave the frame in the target format, and then the conversion below finds
     * nothing to do. For example, an NV21 frame with flipX and target 3 becomes NV12 in
     * mirrorYuv420spToNV12, and the target-3 branch then matches no case.
     */
    public void transformFrameWithRotation(@NonNull MediaPacket.RawFrame frame, boolean flipX, boolean flipY, int outputColorFormat, final int rotation) {

        final EffectProcessor processor = EffectProcessor.getInstance();
        if (flipY && flipX) {
            processor.invertFrame(frame, outputColorFormat);
        } else if (flipY) {
            processor.rotateFrame(frame, rotation, outputColorFormat);
        } else if (flipX) {
            processor.mirrorFrame(frame, outputColorFormat);
        }

        //Resize and color convert be placed after mirror/invert execution
        if (outputColorFormat == 1) {
            // Maps local codes to ImageFormat constants for the engine, with NV12 passed as
            // YUV_420_888; an I420 frame keeps -1 and is left as is.
            int imageFormat = -1;
            if (frame.colorFormat == 0) {
                imageFormat = ImageFormat.YV12;
            } else if (frame.colorFormat == 2) {
                imageFormat = ImageFormat.NV21;
            } else if (frame.colorFormat == 3) {
                imageFormat = ImageFormat.YUV_420_888;
            }
            if (imageFormat != -1)
                cropAndConvertToI420(frame, 0, 0,
                        frame.frameWidth, frame.frameHeight, RotationMode.Rotate0.getRotation(),
                        imageFormat);
        } else if (outputColorFormat == 3) {
            // Each source code has its own NV12 converter; a frame that is already NV12 needs
            // none.
            if (frame.colorFormat == 1) {
                convertI420ToNV12(frame);
            } else if (frame.colorFormat == 0) {
                convertYV12ToNV12(frame);
            } else if (frame.colorFormat == 2) {
                convertNV21ToNV12(frame);
            }
        }

    }

    /**
     * Converts I420 to NV12 into convertBuffer, which is first resized to match the source. The
     * engine result is not checked, so inUseBuffer and code 3 are set regardless.
     */
    public void convertI420ToNV12(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 1) {
            Logger4.error(TAG, "convertI420ToNV12: wrong input color format");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertI420ToNV12: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
            Logger4.error(TAG, "convertI420ToNV12: convert buff = null or has wrong size, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        // When the source already is convertBuffer, the engine writes to a fresh array that then
        // becomes convertBuffer, so convertBuffer always ends up as the frame's new inUseBuffer.
        if (frame.inUseBuffer == frame.convertBuffer) {
            //Internal Error! not use the same buffer.
            Logger4.warn(TAG, "convertI420ToNV12: convert buff is the source buff! Use a temp array.");
            byte[] desBuff = new byte[frame.inUseBuffer.length];
            TVUEngine.getInstance().ConvertI420ToNV12(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight);
            frame.convertBuffer = desBuff;
        } else {
            TVUEngine.getInstance().ConvertI420ToNV12(frame.inUseBuffer, frame.convertBuffer, frame.frameWidth, frame.frameHeight);
        }

        frame.inUseBuffer = frame.convertBuffer;
        frame.colorFormat = 3;
    }

    /**
     * Same buffer pattern as convertI420ToNV12, with NV21 in and I420 out.
     */
    public void convertNV21ToI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 2) {
            Logger4.error(TAG, "convertNV21ToI420: wrong input color format");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertNV21ToI420: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
            Logger4.error(TAG, "convertNV21ToI420: convert buff = null or has wrong size, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        if (frame.inUseBuffer == frame.convertBuffer) {
            //Internal Error! not use the same buffer.
            Logger4.warn(TAG, "convertNV21ToI420: convert buff is the source buff! Use a temp array.");
            byte[] desBuff = new byte[frame.inUseBuffer.length];
            TVUEngine.getInstance().ConvertNV21ToI420(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight);
            frame.convertBuffer = desBuff;
        } else {
            TVUEngine.getInstance().ConvertNV21ToI420(frame.inUseBuffer, frame.convertBuffer, frame.frameWidth, frame.frameHeight);
        }

        frame.inUseBuffer = frame.convertBuffer;
        frame.colorFormat = 1;
    }

    /**
     * Turns NV21 into NV12 in place by swapping each chroma byte pair, with no allocation. The
     * swap is its own inverse, so NV12 input becomes NV21 and is relabelled 2; any other code
     * still gets its bytes swapped but keeps its label.
     */
    public void convertNV21ToNV12(@NonNull MediaPacket.RawFrame frame) {
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertNV21ToNV12: source buff = null!");
            return;
        }
        swapNv12ToNv21(frame.inUseBuffer, frame.frameWidth, frame.frameHeight);
        if (frame.colorFormat == 2) {
            frame.colorFormat = 3;
        } else if (frame.colorFormat == 3) {
            frame.colorFormat = 2;
        }
    }

    /**
     * Converts YV12, NV21 or NV12 to full-size I420 without rotation. An I420 frame or an unknown
     * code leaves imageFormat at 0, and nothing happens.
     */
    public void convertToI420Full(@NonNull MediaPacket.RawFrame frame) {
        //must be do color space convert (in case color format not I420)
        int imageFormat = 0;
        switch (frame.colorFormat) {
            case 0:
                imageFormat = ImageFormat.YV12;
                break;
            case 2:
                imageFormat = ImageFormat.NV21;
                break;
            case 3:
                imageFormat = ImageFormat.YUV_420_888;
                break;
        }

        if (imageFormat != 0)
            cropAndConvertToI420(frame, 0, 0,
                    frame.frameWidth, frame.frameHeight, RotationMode.Rotate0.getRotation(),
                    imageFormat);
    }

    /**
     * Crops the cropW x cropH rectangle at (cropX, cropY), rotates it by rotation and converts it
     * to I420 in one engine call. inputColorFormat is an ImageFormat constant, or 1, which
     * rotateFrame passes for I420; it is not a local code. Afterwards colorFormat is 1 and the
     * frame size is the crop size, swapped for 90 or 270: a 640x360 crop at 90 leaves frameWidth
     * 360 and frameHeight 640.
     */
    public void cropAndConvertToI420(@NonNull MediaPacket.RawFrame frame, int cropX, int cropY, int cropW, int cropH, int rotation, int inputColorFormat) {
        if (cropX < 0 || cropY < 0) {
            Logger4.error(TAG, "convertToI420: cropX or cropY < 0");
            return;
        }
        // Skips only the case where an I420 frame would come out identical: full size and rotation
        // 0.
        if (frame.colorFormat == 1 && cropW == frame.frameWidth && cropH == frame.frameHeight && rotation == RotationMode.Rotate0.getRotation()) {
            Logger4.error(TAG, "convertToI420: No need to convert");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertToI420: source buff = null!");
            return;
        }
        // A crop larger than the frame in either dimension is refused before any buffer is
        // touched.
        if (frame.frameHeight < cropH || frame.frameWidth < cropW) {
            Logger4.error(TAG, "convertToI420: cropW=" + cropW + ",cropH=" + cropH + ",srcW=" + frame.frameWidth + ",srcH=" + frame.frameHeight);
            return;
        }
        // Full-size output has the same byte count as the input, e.g. 1280x720 gives 1382400
        // bytes, so convertBuffer can be reused at the source length.
        if (frame.frameHeight == cropH && frame.frameWidth == cropW) {
            if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
                Logger4.error(TAG, "convertToI420: convert buff = null or has wrong size, new one !");
                frame.convertBuffer = new byte[frame.inUseBuffer.length];
            }
            if (frame.inUseBuffer == frame.convertBuffer) {
                //Internal Error! not use the same buffer.
                Logger4.warn(TAG, "convertToI420: convert buff is the source buff! Use a temp array.");
                byte[] desBuff = new byte[frame.inUseBuffer.length];
                TVUEngine.getInstance().ConvertToI420(frame.inUseBuffer, desBuff, cropX, cropY, frame.frameWidth, frame.frameHeight, cropW, cropH, rotation, inputColorFormat);
                frame.convertBuffer = desBuff;
            } else {
                TVUEngine.getInstance().ConvertToI420(frame.inUseBuffer, frame.convertBuffer, cropX, cropY, frame.frameWidth, frame.frameHeight, cropW, cropH, rotation, inputColorFormat);
            }
            frame.inUseBuffer = frame.convertBuffer;
        } else {
            // A real crop gets its own cropBuffer of width*height*3/2 bytes, e.g. 345600 for
            // 640x360; the >> 1 halves the product after the multiply.
            if (frame.cropBuffer == null || frame.cropBuffer.length != (cropW * cropH * 3 >> 1)) {
                Logger4.error(TAG, "convertToI420: crop buff = null or has wrong size, new one !");
                frame.cropBuffer = new byte[(cropW * cropH * 3 >> 1)];//Allocates the correct size for generatingcropped images
            }

            if (frame.inUseBuffer == frame.cropBuffer) {
                //Internal Error! not use the same buffer.
                Logger4.warn(TAG, "convertToI420: crop buff is the source buff! Use a temp array.");
                byte[] desBuff = new byte[frame.inUseBuffer.length];
                TVUEngine.getInstance().ConvertToI420(frame.inUseBuffer, desBuff, cropX, cropY, frame.frameWidth, frame.frameHeight, cropW, cropH, rotation, inputColorFormat);
                frame.cropBuffer = desBuff;
            } else {
                TVUEngine.getInstance().ConvertToI420(frame.inUseBuffer, frame.cropBuffer, cropX, cropY, frame.frameWidth, frame.frameHeight, cropW, cropH, rotation, inputColorFormat);
            }
            frame.inUseBuffer = frame.cropBuffer;
        }
        frame.colorFormat = 1;
        if (rotation == 90 || rotation == 270) {
            frame.frameWidth = cropH;
            frame.frameHeight = cropW;
        } else {
            frame.frameWidth = cropW;
            frame.frameHeight = cropH;
        }
    }

    /**
     * Reorders YV12 into I420 through the engine, which also receives the source length; buffer
     * handling matches convertI420ToNV12.
     */
    public void convertYV12ToI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 0) {
            Logger4.error(TAG, "convertYV12ToI420: wrong input color format");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertYV12ToI420: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
            Logger4.error(TAG, "convertYV12ToI420: convert buff = null or has wrong size, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        if (frame.inUseBuffer == frame.convertBuffer) {
            //Internal Error! not use the same buffer.
            Logger4.warn(TAG, "convertYV12ToI420: convert buff is the source buff! Use a temp array.");
            byte[] desBuff = new byte[frame.inUseBuffer.length];
            TVUEngine.getInstance().ConvertYV12ToI420(frame.inUseBuffer, desBuff, frame.inUseBuffer.length, frame.frameWidth, frame.frameHeight);
            frame.convertBuffer = desBuff;
        } else {
            TVUEngine.getInstance().ConvertYV12ToI420(frame.inUseBuffer, frame.convertBuffer, frame.inUseBuffer.length, frame.frameWidth, frame.frameHeight);
        }

        frame.inUseBuffer = frame.convertBuffer;
        frame.colorFormat = 1;
    }

    /**
     * YV12 to NV12 through the engine, with the same buffer handling as the other converters.
     */
    public void convertYV12ToNV12(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 0) {
            Logger4.error(TAG, "convertYV12ToNV12: wrong input color format");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "convertYV12ToNV12: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
            Logger4.error(TAG, "convertYV12ToNV12: convert buff = null or has wrong size, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        if (frame.inUseBuffer == frame.convertBuffer) {
            //Internal Error! not use the same buffer.
            Logger4.warn(TAG, "convertYV12ToNV12: convert buff is the source buff! Use a temp array.");
            byte[] desBuff = new byte[frame.inUseBuffer.length];
            TVUEngine.getInstance().ConvertYV12ToNV12(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight);
            frame.convertBuffer = desBuff;
        } else {
            TVUEngine.getInstance().ConvertYV12ToNV12(frame.inUseBuffer, frame.convertBuffer, frame.frameWidth, frame.frameHeight);
        }

        frame.inUseBuffer = frame.convertBuffer;
        frame.colorFormat = 3;
    }

    /**
     * For target 1, planar input (I420, YV12) and semi-planar input (NV21, NV12) take different
     * engine paths, while for target 3 one method handles all four codes. Any other target, or
     * target 1 with an unknown code, leaves the frame unchanged.
     */
    public void invertFrame(@NonNull MediaPacket.RawFrame frame, int targetColor) {
        switch (targetColor) {
            case 1:
                if (frame.colorFormat == 1 || frame.colorFormat == 0) {
                    invertYuv420ToI420(frame);
                } else if (frame.colorFormat == 2 || frame.colorFormat == 3) {
                    invertYuv420spToI420(frame);
                }
                break;
            case 3:
                invertYuvToNV12(frame);
                break;
        }
    }

    /**
     * For target 3, planar input is first mirrored to I420 and then converted. If the mirror
     * fails, the frame keeps its YV12 or I420 code and the matching converter still runs, so the
     * result is NV12 but unmirrored.
     */
    public void mirrorFrame(@NonNull MediaPacket.RawFrame frame, int targetColor) {
        switch (targetColor) {
            case 1:
                if (frame.colorFormat == 1 || frame.colorFormat == 0) {
                    mirrorI420(frame);
                } else {
                    // Every non-planar code lands here; the callee ignores codes other than 2 and
                    // 3.
                    mirrorYuv420spToI420(frame);
                }
                break;

            case 3:
                if (frame.colorFormat == 3 || frame.colorFormat == 2) {
                    mirrorYuv420spToNV12(frame);
                } else {
                    mirrorI420(frame);
                    if (frame.colorFormat == 1) {
                        convertI420ToNV12(frame);
                    } else if (frame.colorFormat == 0) {
                        convertYV12ToNV12(frame);
                    }
                }
                break;
        }
    }

    /**
     * Swaps each byte pair after the width*height luma bytes, which exchanges U and V in an
     * interleaved chroma plane. For a 4x2 frame of 12 bytes, pairs (8,9) and (10,11) are swapped;
     * the array length, not the dimensions, ends the loop.
     */
    public void swapNv12ToNv21(byte[] data, int width, int height) {
        if (data == null) {
            Logger4.error(TAG, "nv12ToNV21 : data == null!");
            return;
        }
        final int len = data.length;
        for (int i = width * height; i < len; i += 2) {
            byte tmp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = tmp;
        }
    }

    /**
     * Splits NV21's interleaved chroma into U then V planes (I420 order) through separateUvPlanes,
     * which always writes its result back into the array it reads. With distinct buffers the I420
     * data therefore ends in inUseBuffer itself and convertBuffer only serves as scratch.
     */
    public void nv21ToYuv420Planar(@NonNull MediaPacket.RawFrame frame) {
        if (frame.convertBuffer == null || frame.convertBuffer.length != frame.inUseBuffer.length) {
            Logger4.error(TAG, "nv21toYUV420Planar: convert buff = null or has wrong size, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }
        if (frame.inUseBuffer == frame.convertBuffer) {
            Logger4.warn(TAG, "nv21toYUV420Planar: convert buff is the source buff! Use a temp array.");
            byte[] tempBuffer = new byte[frame.convertBuffer.length];
            separateUvPlanes(frame.convertBuffer, tempBuffer);
            frame.inUseBuffer = frame.convertBuffer;
        } else {
            separateUvPlanes(frame.inUseBuffer, frame.convertBuffer);
        }

        frame.colorFormat = 1;
    }


    /**
     * 將半平面影像交錯的色度資料分離成兩個平面，結果寫回data
     *
     * @param data   影像資料
     * @param buffer 暫存陣列
     */
    private void separateUvPlanes(byte[] data, byte[] buffer) {
        // Assumes luma is two thirds of the array. A 4x4 frame has 24 bytes, so Y_size is 16, the
        // even chroma bytes land at 20..23 and the odd ones at 16..19.
        int yuv_size = data.length;

        //Copy Y
        int Y_size = yuv_size * 2 / 3;
        System.arraycopy(data, 0, buffer, 0, Y_size);

        //Even chroma bytes (V in NV21) form the second plane
        int dst = Y_size * 5 / 4;
        for (int src = Y_size; src < yuv_size; src += 2) {
            buffer[dst] = data[src];
            dst++;
        }

        //Odd chroma bytes (U in NV21) form the first plane
        dst = Y_size;
        for (int src = Y_size + 1; src < yuv_size; src += 2) {
            buffer[dst] = data[src];
            dst++;
        }

        //Output data
        System.arraycopy(buffer, 0, data, 0, yuv_size);
    }

    /**
     * Target 1 goes through cropAndConvertToI420 with the full frame; I420 input passes 1 as its
     * format, and with rotate 0 that call returns without work. Target 3 acts only for 180, and
     * any other angle leaves the frame as is.
     */
    public void rotateFrame(@NonNull MediaPacket.RawFrame frame, int rotate, int targetColor) {
        switch (targetColor) {
            case 1:
                int imageFormat = 1;
                if (frame.colorFormat == 0) {
                    imageFormat = ImageFormat.YV12;
                } else if (frame.colorFormat == 2) {
                    imageFormat = ImageFormat.NV21;
                } else if (frame.colorFormat == 3) {
                    imageFormat = ImageFormat.YUV_420_888;
                }
                cropAndConvertToI420(frame, 0, 0,
                        frame.frameWidth, frame.frameHeight, rotate,
                        imageFormat);
                break;

            case 3:
                if (rotate == 180) {
                    rotateYuvToNV12(frame, rotate);
                }
                break;
        }
    }

    /**
     * Serves the both-flips case for planar input. Unlike mirrorI420, it does not check the engine
     * result: once the guards pass, the new buffer and code 1 are always committed.
     */
    public void invertYuv420ToI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 1 && frame.colorFormat != 0) {
            Logger4.debug(TAG, "yuv420InvertToI420: not i420 or yv12 data!");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuv420InvertToI420: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuv420InvertToI420: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "yuv420InvertToI420: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuv420InvertToI420: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        boolean isYV12 = (frame.colorFormat == 0);
        TVUEngine.getInstance().yuv420Invert(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, isYV12);

        frame.inUseBuffer = desBuff;

        frame.colorFormat = 1;
    }

    /**
     * Semi-planar counterpart, taking NV21 or NV12 and producing I420; isNV21 tells the engine
     * which chroma byte comes first.
     */
    public void invertYuv420spToI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 3 && frame.colorFormat != 2) {
            Logger4.debug(TAG, "yuv420spInvertToI420: not 420sp data!");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuv420spInvertToI420: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuv420spInvertToI420: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "yuv420spInvertToI420: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuv420spInvertToI420: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        boolean isNV21 = (frame.colorFormat == 2);
        TVUEngine.getInstance().yuv420spInvertToI420(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, isNV21);

        frame.inUseBuffer = desBuff;

        frame.colorFormat = 1;
    }

    /**
     * Mirrors NV21 or NV12 into I420 and commits only on a non-negative engine result.
     */
    public void mirrorYuv420spToI420(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 2 && frame.colorFormat != 3) {
            Logger4.debug(TAG, "yuv420spToI420Mirror: not yuv420sp data!");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuv420spToI420Mirror: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuv420spToI420Mirror: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.warn(TAG, "yuv420spToI420Mirror: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuv420spToI420Mirror: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        // ImageFormat codes for the engine call, not the local 0..3 codes.
        final int colorFormat = frame.colorFormat == 2 ? ImageFormat.NV21 : ImageFormat.YUV_420_888;
        int returnVal = TVUEngine.getInstance().yuv420spToI420Mirror(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, colorFormat);
        if (returnVal >= 0) {
            frame.inUseBuffer = desBuff;
            frame.colorFormat = 1;
        } else {
            Logger4.error(TAG, "yuv420spToI420Mirror: mirror failed!");
        }
    }

    /**
     * Mirrors NV21 or NV12 and outputs NV12, with the boolean marking NV21 input; it commits only
     * on a non-negative engine result.
     */
    public void mirrorYuv420spToNV12(@NonNull MediaPacket.RawFrame frame) {
        if (frame.colorFormat != 2 && frame.colorFormat != 3) {
            Logger4.debug(TAG, "yuv420spToNV12Mirror: not yuv420sp data!");
            return;
        }
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuv420spToNV12Mirror: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuv420spToNV12Mirror: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "yuv420spToNV12Mirror: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuv420spToNV12Mirror: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        int returnVal = TVUEngine.getInstance().yuv420spMirror(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, frame.colorFormat == 2);
        if (returnVal >= 0) {
            frame.inUseBuffer = desBuff;
            frame.colorFormat = 3;
        } else {
            Logger4.error(TAG, "yuv420spToNV12Mirror: mirror failed!");
        }
    }

    /**
     * Inverts any of the four codes into NV12, picking the planar or semi-planar engine call. An
     * unknown code returns after buffer setup without changing the frame.
     */
    public void invertYuvToNV12(@NonNull MediaPacket.RawFrame frame) {
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuvInvertToNV12: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuvInvertToNV12: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "yuvInvertToNV12: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuvInvertToNV12: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        switch (frame.colorFormat) {
            case 0:
            case 1:
                TVUEngine.getInstance().yuv420InvertToNV12(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, frame.colorFormat == 0);
                break;

            case 2:
            case 3:
                TVUEngine.getInstance().yuv420spInvert(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, frame.colorFormat == 2);
                break;

            default:
                return;
        }
        frame.inUseBuffer = desBuff;
        frame.colorFormat = 3;
    }

    /**
     * Reached from rotateFrame only with 180. There is no format guard and no result check, so the
     * new buffer and code 3 are committed whenever the source is non-null.
     */
    public void rotateYuvToNV12(@NonNull MediaPacket.RawFrame frame, int rotate) {
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yuvRotateToNV12: source buff = null!");
            return;
        }
        if (frame.convertBuffer == null) {
            Logger4.error(TAG, "yuvRotateToNV12: convert buff = null, new one !");
            frame.convertBuffer = new byte[frame.inUseBuffer.length];
        }

        byte[] desBuff = frame.convertBuffer;
        if (frame.inUseBuffer == desBuff) {
            //Internal Error! not use the same buffer.
            Logger4.info(TAG, "yuvRotateToNV12: convert buff is the source buff! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        } else if (desBuff.length != frame.inUseBuffer.length) {
            //預防case: 寬或高變更，導致數組大小不對
            Logger4.info(TAG, "yuvRotateToNV12: convert buff is used before! Use a temp array.");
            desBuff = new byte[frame.inUseBuffer.length];
        }

        final int colorType;
        // The engine takes an ImageFormat constant here, with 1 standing for I420 and for any
        // unknown code.
        switch (frame.colorFormat) {
            case 0:
                colorType = ImageFormat.YV12;
                break;

            case 2:
                colorType = ImageFormat.NV21;
                break;

            case 3:
                colorType = ImageFormat.YUV_420_888;
                break;

            default:
                colorType = 1;
                break;
        }

        TVUEngine.getInstance().yuvRotateToNV12(frame.inUseBuffer, desBuff, frame.frameWidth, frame.frameHeight, rotate, colorType);
        frame.inUseBuffer = desBuff;
        frame.colorFormat = 3;
    }

    /**
     * 將YV12(V在U之前)轉換成I420(U在V之前)
     */
    public void yv12ToYuv420Planar(@NonNull MediaPacket.RawFrame frame) {
        if (frame.inUseBuffer == null) {
            Logger4.error(TAG, "yv12toYUV420Planar: source buff = null!");
            return;
        }
        // Must hold one chroma plane of width*height/4 bytes, and is replaced only when too small.
        if (cachedBuffer == null || cachedBuffer.length < (frame.frameWidth * frame.frameHeight >> 2)) {
            cachedBuffer = new byte[frame.frameWidth * frame.frameHeight >> 2];
        }
        // Swaps the two chroma planes in place. For 4x4, yLen is 16 and uLen 4: bytes 16..19 go to
        // scratch, 20..23 move to 16..19, and the scratch fills 20..23. The same swap would turn
        // I420 back into YV12, but the code is always set to 1.
        int yLen = frame.frameWidth * frame.frameHeight;
        int uLen = yLen >> 2;

        //U & V length are the same.
        System.arraycopy(frame.inUseBuffer, yLen, cachedBuffer, 0, uLen);
        System.arraycopy(frame.inUseBuffer, yLen + uLen, frame.inUseBuffer, yLen, uLen);
        System.arraycopy(cachedBuffer, 0, frame.inUseBuffer, yLen + uLen, uLen);
        frame.colorFormat = 1;
    }
}
