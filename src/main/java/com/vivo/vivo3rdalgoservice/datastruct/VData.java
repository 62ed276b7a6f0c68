/*
 * Base type for service data that crosses a Parcel tagged by class name. The writer puts the
 * concrete class's name first and then that class's fields, and the reader switches on that name
 * to pick the matching readFromParcel. Only VImageData, VRegisterData and VSharedMemory are
 * recognised; anything else is written as the marker "Unknown" with no payload. Subclasses pass
 * their own class name to the constructor, since that name drives the dispatch.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * Defines all input and output data structure for Vivo3rdAlgoService APIs.
 *
 * These data structure are stored with two layouts:
 * 1. V***: V means Vivo3rdAlgo, it's used in Vivo3rdAlgoService
 * 2. V***IPC: IPC means InterProcessCommunication, it must be a valid parcelable class
 */
public abstract class VData {
    private static final Log.Tag TAG = new Log.Tag("VData");

    private String mName = null;
    private static final String UNKNOWN_DATA = "Unknown";

    public VData(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract void checkData() throws UnsupportedInputException;

    public static VData readDataFromParcel(Parcel parcel) {
        String name = parcel.readString();
        VData data = null;
        if (name != null) {
            if (VImageData.class.getName().compareTo(name) == 0) {
                data = VImageData.readFromParcel(parcel);
            } else if (VRegisterData.class.getName().compareTo(name) == 0) {
                data = VRegisterData.readFromParcel(parcel);
            } else if (VSharedMemory.class.getName().compareTo(name) == 0) {
                data = VSharedMemory.readFromParcel(parcel);
            }
        }

        // A name that matches no known class, the "Unknown" marker included, or a reader that
        // returns null, yields a VReadFailedData carrying that name instead of null. Null comes
        // back only when the name read is null.
        if (name != null && data == null) {
            Log.e(TAG, "read data from parcel failed: " + name);
            data = new VReadFailedData(name);
        }

        return data;
    }

    public static void writeDataToParcel(VData data, Parcel parcel, int flags) {
        if (data == null) {
            parcel.writeString(UNKNOWN_DATA);
            return;
        }

        // Dispatch uses the stored name, not the runtime type, so a subclass built with another
        // name is written as "Unknown".
        if (VImageData.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VImageData.writeToParcel((VImageData)data, parcel, flags);
        } else if (VRegisterData.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VRegisterData.writeToParcel((VRegisterData) data, parcel, flags);
        } else if (VSharedMemory.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VSharedMemory.writeToParcel((VSharedMemory) data, parcel, flags);
        } else {
            parcel.writeString(UNKNOWN_DATA);
        }
    }
}
