package com.vivo.vivo3rdalgoservice.datastruct;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * an image class used to transfer through IPC.
 */
public class VImageIPC implements Parcelable {
    private static final Log.Tag TAG = new Log.Tag("VImageIPC");
    /**
     * the image format.
     */
    public String mFormat = null;

    /**
     * the image width.
     */
    public int mWidth = 0;

    /**
     * the image height.
     */
    public int mHeight = 0;

    /**
     * the image row stride (in bytes).
     */
    public int[] mRowStrides = null;

    /**
     * the image size of each planes, Set for build VImageIPC from VImage.
     */
    public int[] mPlaneSizes = null;

    /**
     * the image data stored in shared memory, shared memory is used
     * as default mechanism to transfer data between services.
     */
    public SharedMemory mImageDataShmem = null;

    /**
     * the image data stored in hardware buffer.
     */
    public HardwareBuffer mImageDataHwbuff = null;

    /**
     * the image data stored in Bitmap.
     */
    public Bitmap mImageDataBmp = null;

    /**
     * new an Image object, called by {@link #CREATOR}.
     *
     * @hide
     */
    public VImageIPC() {
    }

    /**
     * Takes exactly one data holder, in this priority: shared memory, then hardware buffer, then
     * bitmap. Shared memory and hardware buffer are taken only when plane sizes are also set. The
     * arrays and holders are shared with the source VImage, not copied.
     */
    public VImageIPC(VImage image) {
        mFormat = image.mFormat;
        mWidth = image.mWidth;
        mHeight = image.mHeight;
        mRowStrides = image.mRowStrides;

        if (image.mSharedMemory != null && image.mPlaneSizes != null) {
            mPlaneSizes = image.mPlaneSizes;
            mImageDataShmem = image.mSharedMemory;
        } else if (image.mHardwareBuffer != null && image.mPlaneSizes != null) {
            mPlaneSizes = image.mPlaneSizes;
            mImageDataHwbuff = image.mHardwareBuffer;
        } else if (image.mBitmap != null) {
            // Plane sizes are copied here even when null, because a bitmap does not need them.
            mPlaneSizes = image.mPlaneSizes;
            mImageDataBmp = image.mBitmap;
        } else if (image.mPlaneSizes != null) {
            // With no data holder, a fresh region is sized to the sum of the plane sizes. For
            // example, planes of 100, 50 and 50 give 200 bytes. The region is only allocated here;
            // nothing is written into it.
            int size = 0;
            for (int i = 0; i < image.mPlaneSizes.length; i++) {
                size += image.mPlaneSizes[i];
            }

            try {
                mImageDataShmem = SharedMemory.create("shmem", size);
            } catch (ErrnoException e) {
                // On failure all three holders stay null, so checkFrame rejects this image.
                Log.e(TAG, "construct shared memory failed");
                if (mImageDataShmem != null) {
                    mImageDataShmem.close();
                    mImageDataShmem = null;
                }
            }
        }
    }

    public VImageIPC(String format, HardwareBuffer hwbuff, int[] planeSizes,
                        int width, int height, int[] rowStrides) {
        mFormat = format;
        mImageDataHwbuff = hwbuff;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
        mPlaneSizes = planeSizes;
    }

    public VImageIPC(String format, SharedMemory shmem, int[] planeSizes,
                        int width, int height, int[] rowStrides) {
        mFormat = format;
        mImageDataShmem = shmem;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
        mPlaneSizes = planeSizes;
    }

    /**
     * Rejects the frame unless width and height are positive, the format is set, at least one row
     * stride exists and every stride is positive, and at least one of shared memory, hardware
     * buffer or bitmap is set. Plane sizes are not checked.
     */
    public static void checkFrame(VImageIPC image) throws UnsupportedInputException  {
        if (image.mWidth <= 0 || image.mHeight <= 0
            || image.mFormat == null
            || image.mRowStrides == null || image.mRowStrides.length <= 0
            || (image.mImageDataShmem == null && image.mImageDataHwbuff == null && image.mImageDataBmp == null)) {
            Log.e(TAG, "process image failed, invalid image");
            throw new UnsupportedInputException("image.width <= 0 || image.height <= 0"
                + " || image.format == null"
                + " || image.rowStrides == null || image.rowStrides.length <= 0"
                + " || (image.planes == null && image.sharedMemory == null && image.hardwareBuffer == null"
                + " && image.byteBuffers == null && image.planeSizes == null)");
        } else {
            for (int i = 0; i < image.mRowStrides.length; i++) {
                if (image.mRowStrides[i] <= 0) {
                    Log.e(TAG, "process image failed, invalid image, rowStride <= 0");
                    throw new UnsupportedInputException("image.rowStrides[i] <= 0");
                }
            }
        }
    }

    /**
     * Releases every holder that is set and clears its field, so a later call skips the holders
     * already cleared. A bitmap that is already recycled is left in its field.
     */
    public void close() {
        if (mImageDataShmem != null) {
            mImageDataShmem.close();
            mImageDataShmem = null;
        }

        if (mImageDataHwbuff != null) {
            mImageDataHwbuff.close();
            mImageDataHwbuff = null;
        }

        if (mImageDataBmp != null && !mImageDataBmp.isRecycled()) {
            mImageDataBmp.recycle();
            mImageDataBmp = null;
        }
    }

    /**
     * read from Parcel, called by {@link #CREATOR}.
     *
     * @param in the parcel to read from
     *
     * @hide
     */
    public void readFromParcel(Parcel in) {
        // Must read in the same order as writeToParcel. Each array and holder may come back null.
        mFormat = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mRowStrides = in.createIntArray();
        mPlaneSizes = in.createIntArray();
        mImageDataShmem = in.readParcelable(SharedMemory.class.getClassLoader());
        mImageDataHwbuff = in.readParcelable(ClassLoader.getSystemClassLoader());
        mImageDataBmp = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * write to Parcel, called by Framework or user.
     *
     * @param dest the parcel to write to
     * @param flags the flags required to be provided
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep the order as same as readFromParcel

        dest.writeString(mFormat);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeIntArray(mRowStrides);
        dest.writeIntArray(mPlaneSizes);
        // Each holder is written even when null, so the reader always finds three entries in fixed
        // positions.
        dest.writeParcelable(mImageDataShmem, 0);
        dest.writeParcelable(mImageDataHwbuff, 0);
        dest.writeParcelable(mImageDataBmp, 0);
    }

    public static final Parcelable.Creator<VImageIPC> CREATOR = new Parcelable.Creator<VImageIPC>() {
        @Override
        public VImageIPC createFromParcel(Parcel in) {
            VImageIPC image = new VImageIPC();
            image.readFromParcel(in);
            return image;
        }

        @Override
        public VImageIPC[] newArray(int size) {
            return new VImageIPC[size];
        }
    };
}
