/*
 * Bundles input images, output images and parameter sets into one VData that can cross a Parcel.
 * Images are held as VImageIPC: the VImage constructor converts each entry, while the other
 * constructor and readFromParcel take VImageIPC directly. writeToParcel and readFromParcel handle
 * the three arrays in the same fixed order (in, out, parameters), and VData prefixes them with the
 * class name that routes the read back here. checkData validates every image before use.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class VImageData extends VData {
    private VImageIPC[] mInImages = null;
    private VImageIPC[] mOutImages = null;
    private CaptureResultComposition[] mParameters = null;

    /**
     * Used only by readFromParcel, which fills the arrays afterwards; each array stays null when
     * the parcel carried a null array.
     */
    private VImageData() {
        super(VImageData.class.getName());
    }

    public VImageData(VImage[] inImages, VImage[] outImages, CaptureResultComposition[] parameters) {
        super(VImageData.class.getName());
        convert(inImages, outImages);
        mParameters = parameters;
    }

    public VImageData(VImageIPC[] inImages, VImageIPC[] outImages, CaptureResultComposition[] parameters) {
        super(VImageData.class.getName());
        mInImages = inImages;
        mOutImages = outImages;
        mParameters = parameters;
    }

    /**
     * Walks one index over both arrays, inputs first and then outputs, keeping array positions.
     * Null entries stay null rather than failing, and checkData reports them later. Both argument
     * arrays must be non-null.
     */
    private void convert(VImage[] inImages, VImage[] outImages) {
        mInImages = new VImageIPC[inImages.length];
        mOutImages = new VImageIPC[outImages.length];

        for (int i = 0; i < inImages.length + outImages.length; i++) {
            VImage image;
            if (i < inImages.length) {
                image = inImages[i];
            } else {
                image = outImages[i - inImages.length];
            }

            if (i < inImages.length) {
                mInImages[i] = image == null ? null : new VImageIPC(image);
            } else {
                mOutImages[i - inImages.length] = image == null ? null : new VImageIPC(image);
            }
        }
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        // Inputs and outputs are checked alike. The first null entry, or the first frame failing
        // VImageIPC.checkFrame, stops the loop with UnsupportedInputException; any exception from
        // checkFrame is rewrapped, keeping only its message.
        for (int i = 0; i < mInImages.length + mOutImages.length; i++) {
            VImageIPC image;
            if (i < mInImages.length) {
                image = mInImages[i];
            } else {
                image = mOutImages[i - mInImages.length];
            }

            if (image == null) {
                throw new UnsupportedInputException("some elements in images are null");
            }

            try {
                VImageIPC.checkFrame(image);
            } catch (Exception e) {
                throw new UnsupportedInputException(e.getMessage());
            }
        }
    }

    public VImageIPC[] getInImages() {
        return mInImages;
    }

    public VImageIPC[] getOutImages() {
        return mOutImages;
    }

    public CaptureResultComposition[] getParameters() {
        return mParameters;
    }

    public static VImageData readFromParcel(Parcel parcel) {
        // Reading must follow the write order in writeToParcel. Each element is cast, so an
        // element of another Parcelable type throws ClassCastException.
        Parcelable[] parcelables_image_in = parcel.readParcelableArray(VImageIPC.class.getClassLoader());
        Parcelable[] parcelables_image_out = parcel.readParcelableArray(VImageIPC.class.getClassLoader());
        Parcelable[] parcelables_param = parcel.readParcelableArray(CaptureResultComposition.class.getClassLoader());

        VImageData data = new VImageData();
        if (parcelables_image_in != null) {
            data.mInImages = new VImageIPC[parcelables_image_in.length];
            for (int i = 0; i < parcelables_image_in.length; i++)
                data.mInImages[i] = (VImageIPC) parcelables_image_in[i];
        }

        if (parcelables_image_out != null) {
            data.mOutImages = new VImageIPC[parcelables_image_out.length];
            for (int i = 0; i < parcelables_image_out.length; i++)
                data.mOutImages[i] = (VImageIPC) parcelables_image_out[i];
        }

        if (parcelables_param != null) {
            data.mParameters = new CaptureResultComposition[parcelables_param.length];
            for (int i = 0; i < parcelables_param.length; i++)
                data.mParameters[i] = (CaptureResultComposition) parcelables_param[i];
        }

        return data;
    }

    /**
     * writeParcelableArray records a null array as null, and readParcelableArray returns it as
     * null; the order here must match readFromParcel.
     */
    public static void writeToParcel(VImageData data, Parcel parcel, int flags) {
        parcel.writeParcelableArray(data.mInImages, 0);
        parcel.writeParcelableArray(data.mOutImages, 0);
        parcel.writeParcelableArray(data.mParameters, 0);
    }
}
