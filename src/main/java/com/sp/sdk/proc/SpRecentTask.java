/*
 * Keeps package-name and user-id pairs in two parallel arrays. It answers whether a pair is
 * present and how far that pair sits from the end of the list. Lookups and replacement both lock
 * on the instance. The parcel form is just the two arrays, with no version header.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

public class SpRecentTask implements Parcelable {
    private String[] packageNames;
    private int[] userIds;

    public SpRecentTask() {
    }

    /**
     * A linear scan that returns the first position where both the uid and the name match, or -1
     * if none does. A null or empty packageNames yields -1 without touching userIds.
     */
    private int indexOf(String pkgName, int uid) {
        int index = -1;
        int size = packageNames == null ? 0 : packageNames.length;

        for (int i = 0; i < size; i++) {
            if (uid == userIds[i] && pkgName.equals(packageNames[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    public boolean contains(String pkgName, int uid) {
        synchronized (this) {
            return indexOf(pkgName, uid) != -1;
        }
    }

    public void setRecentEntries(String[] pkgNames, int[] uids) {
        // Null arrays or a length mismatch are ignored, and the previous entries stay in place.
        // This keeps userIds[i] valid for every i that indexOf visits. The arrays are stored as
        // given, not copied.
        if (pkgNames == null || uids == null || pkgNames.length != uids.length) {
            return;
        }

        synchronized (this) {
            packageNames = pkgNames;
            userIds = uids;
        }
    }

    public void readFromParcel(Parcel in) {
        packageNames = in.createStringArray();
        userIds = in.createIntArray();
    }

    public int getRecencyIndex(String pkgName, int uid) {
        int index;
        synchronized (this) {
            int recentIdx = indexOf(pkgName, uid);
            if (recentIdx == -1) {
                index = -1;
            } else {
                // Counts from the end: with five entries, a match at position 3 gives 5 - 1 - 3 =
                // 1, and the last entry gives 0.
                index = packageNames.length - 1 - recentIdx;
            }
        }

        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.packageNames);
        dest.writeIntArray(this.userIds);
    }

    protected SpRecentTask(Parcel in) {
        this.packageNames = in.createStringArray();
        this.userIds = in.createIntArray();
    }

    public static final Creator<SpRecentTask> CREATOR = new Creator<SpRecentTask>() {
        @Override
        public SpRecentTask createFromParcel(Parcel source) {
            return new SpRecentTask(source);
        }

        @Override
        public SpRecentTask[] newArray(int size) {
            return new SpRecentTask[size];
        }
    };
}
