package com.android.vcamera.internal;

import android.os.Parcel;

/**
 * Writes and reads the strings of the SpServer binder calls; a null string travels as null.
 */
public final class ParcelStringWriter {
    public static void writeString(Parcel parcel, String str) {
        parcel.writeString(str);
    }

    public static String readString(Parcel parcel) {
        return parcel.readString();
    }
}
