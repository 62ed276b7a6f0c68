/*
 * Describes a package as a Parcelable: its name, uid, flag bits and the processes running for it.
 * The parcel layout is a version int of 1, then the package name, uid and pkgFlags, then
 * processList as a typed array. Each element of that array is written and rebuilt through
 * SpProcessRecord's own parcel code. toString prints the header fields, followed by one line per
 * process from describeProcessList.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.vcamera.internal.ParcelStringWriter;

import java.util.Locale;

public class SpPackageRecord implements Parcelable {

    public String pkgName;
    public int uid;
    public int pkgFlags;
    public SpProcessRecord[] processList;
    public SpPackageRecord() {
    }

    /**
     * A null or empty processList prints "No process". Otherwise each entry appears as "[index]:"
     * plus that record's toString, for example "[0]:processName:..." for the first one.
     */
    private String describeProcessList() {
        StringBuilder processInfo = new StringBuilder();
        int runningProcessCount = processList == null ? 0 : processList.length;

        if (runningProcessCount <= 0) {
            processInfo.append("No process");
        } else {
            for (int i = 0; i < runningProcessCount; i++) {
                processInfo.append("[").append(i).append("]").append(":").append(processList[i]).append("\n");
            }
        }
        return processInfo.toString();
    }

    public boolean isPkgFlag8Set() {
        return (pkgFlags & 8) != 0;
    }

    /**
     * True for uid 1000 even when pkgFlags is 0, and true for any uid whose pkgFlags has bit 0
     * set.
     */
    public boolean isSystemPackage() {
        return uid == 1000 || (pkgFlags & 1) != 0;
    }

    public int getProcessCount() {
        if (processList == null) {
            return 0;
        }

        return processList.length;
    }

    public void readFromParcel(final Parcel in) {
        final int version = in.readInt();
        if (version >= 1) {
            this.pkgName = ParcelStringWriter.readString(in);
            this.uid = in.readInt();
            this.pkgFlags = in.readInt();

            // createTypedArray returns null when a null array was written. getProcessCount and
            // describeProcessList both treat that as zero processes.
            this.processList = in.createTypedArray(SpProcessRecord.CREATOR);
        }
    }

    @Override
    public String toString() {
        // A null pkgName and an empty pkgName both print as "null".
        String name = TextUtils.isEmpty(pkgName) ? "null" : pkgName;

        return String.format(Locale.getDefault(),
                "pkgName:%s\tuid:%d\tpkgFlags:%d\n"
                        + "---processList:\n%s",
                name, uid, pkgFlags,
                describeProcessList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        final int version = 1;
        dest.writeInt(version);

        ParcelStringWriter.writeString(dest, pkgName);
        dest.writeInt(uid);
        dest.writeInt(pkgFlags);

        dest.writeTypedArray(processList, flags);
    }

    public static final Parcelable.Creator<SpPackageRecord> CREATOR = new Parcelable.Creator<SpPackageRecord>() {
        @Override
        public SpPackageRecord createFromParcel(Parcel source) {
            return new SpPackageRecord(source);
        }

        @Override
        public SpPackageRecord[] newArray(int size) {
            return new SpPackageRecord[size];
        }
    };

    public SpPackageRecord(final Parcel in) {
        readFromParcel(in);
    }
}
