/*
 * Parcelable creator that rebuilds a FileDescriptorHolder from a parcel by reading a parcelled
 * descriptor and wrapping its raw FileDescriptor together with the value 1; newArray returns a
 * typed, empty holder array.
 */
package com.android.vcamera.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileDescriptor;

public final class FileDescriptorCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        FileDescriptor fileDescriptor = parcel.readFileDescriptor().getFileDescriptor();
        return new FileDescriptorHolder(fileDescriptor, 1);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FileDescriptorHolder[i];
    }
}
