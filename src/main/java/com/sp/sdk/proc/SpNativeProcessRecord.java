/*
 * Carries a native process's uid, pid, process name and package name across Binder as a
 * Parcelable. writeToParcel puts a version int of 1 first and then the fields in a fixed order.
 * The Parcel constructor, which CREATOR uses, reads them back through readFromParcel in that same
 * order.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.vcamera.internal.ParcelStringWriter;

public class SpNativeProcessRecord implements Parcelable {

    public int uid;
    public int pid;
    public String processName;
    public String pkgName;

    public SpNativeProcessRecord() {
    }

    /**
     * Fields are filled only when the leading version is at least 1. A lower value leaves them at
     * their defaults (0 and null) and reads nothing further from the parcel.
     */
    private void readFromParcel(final Parcel in) {
        final int version = in.readInt();
        if (version >= 1) {
            this.uid = in.readInt();
            this.pid = in.readInt();
            this.processName = ParcelStringWriter.readString(in);
            this.pkgName = ParcelStringWriter.readString(in);
        }
    }

    @Override
    public String toString() {
        return "uid: " + uid + "\tpid: " + pid + "\tname: " + processName + " pkgName:" + pkgName + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match readFromParcel exactly, because the Parcel carries no field
        // names, only values in sequence.
        final int version = 1;
        dest.writeInt(version);
        dest.writeInt(uid);
        dest.writeInt(pid);
        ParcelStringWriter.writeString(dest, processName);
        ParcelStringWriter.writeString(dest, pkgName);
    }

    public static final Parcelable.Creator<SpNativeProcessRecord> CREATOR = new Parcelable.Creator<SpNativeProcessRecord>() {
        @Override
        public SpNativeProcessRecord createFromParcel(Parcel source) {
            return new SpNativeProcessRecord(source);
        }

        @Override
        public SpNativeProcessRecord[] newArray(int size) {
            return new SpNativeProcessRecord[size];
        }
    };

    public SpNativeProcessRecord(final Parcel in) {
        readFromParcel(in);
    }

    public SpNativeProcessRecord(int uid, int pid, String processName, String pkgName) {
        this.uid = uid;
        this.pid = pid;
        this.processName = processName;
        this.pkgName = pkgName;
    }
}
