/*
 * Parcelable value holding a caller's uid, pid and package name. writeToParcel and readFromParcel
 * use the same order (uid, pid, then the string through ParcelStringWriter), and CREATOR rebuilds
 * instances through readFromParcel. toString prints all three fields for logging.
 */
package com.sp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.vcamera.internal.ParcelStringWriter;

public class SpCallerRecord implements Parcelable {

    public static final Creator<SpCallerRecord> CREATOR = new Creator<SpCallerRecord>() {
        @Override
        public SpCallerRecord createFromParcel(Parcel parcel) {
            return new SpCallerRecord(parcel);
        }

        @Override
        public SpCallerRecord[] newArray(int size) {
            return new SpCallerRecord[size];
        }
    };
    public int callingPid;
    public String callingPkgName;
    public int callingUid;

    public SpCallerRecord(int uid, int pid, String packageName) {
        this.callingUid = uid;
        this.callingPid = pid;
        this.callingPkgName = packageName;
    }

    /**
     * Used by CREATOR; fills every field from the parcel in write order.
     */
    protected SpCallerRecord(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping uid and pid here would
     * silently exchange their values.
     */
    public void readFromParcel(Parcel source) {
        this.callingUid = source.readInt();
        this.callingPid = source.readInt();
        this.callingPkgName = ParcelStringWriter.readString(source);
    }

    @Override
    public String toString() {
        return "callingUid: " + this.callingUid + ", callingPid: " + this.callingPid + ", callingPkgName: " + this.callingPkgName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callingUid);
        dest.writeInt(this.callingPid);
        // The package name goes through ParcelStringWriter, so readFromParcel must use the
        // matching ParcelStringWriter.readString.
        ParcelStringWriter.writeString(dest, this.callingPkgName);
    }
}
