package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;

/**
 * Stand-in for the vivo algorithm-service SDK's VSharedMemory: request data that is one block of
 * shared memory.
 */
public class VSharedMemory extends VData {
    private SharedMemory mSharedMemory = null;

    public VSharedMemory(SharedMemory sharedMemory) {
        super(VSharedMemory.class.getName());
        mSharedMemory = sharedMemory;
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        if (mSharedMemory == null) {
            throw new UnsupportedInputException("shared memory is null");
        }
    }

    public static VSharedMemory readFromParcel(Parcel parcel) {
        return new VSharedMemory(parcel.readParcelable(SharedMemory.class.getClassLoader()));
    }

    public static void writeToParcel(VSharedMemory data, Parcel parcel, int flags) {
        parcel.writeParcelable(data.mSharedMemory, flags);
    }
}
