package com.sp.sdk.scene;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.vcamera.internal.ParcelStringWriter;

/**
 * Stand-in for the vendor super-process SDK's SpSceneEventRecord: a scene entered or left by the
 * calling process (uid, pid, process name), sent to the vendor service as a major and minor scene
 * with extras.
 */
public class SpSceneEventRecord implements Parcelable {

    public static final Creator<SpSceneEventRecord> CREATOR = new Creator<SpSceneEventRecord>() {
        @Override
        public SpSceneEventRecord createFromParcel(Parcel parcel) {
            return new SpSceneEventRecord(parcel);
        }

        @Override
        public SpSceneEventRecord[] newArray(int i) {
            return new SpSceneEventRecord[i];
        }
    };
    public int callingUid;
    public int callingPid;
    public String callingPkgName;
    public int majorScene;
    public int minorScene;
    public boolean entry;
    public Bundle extra;

    public SpSceneEventRecord(int uid, int pid, String processName, int majorScene, int minorScene,
                              boolean entry, Bundle extra) {
        this.callingUid = uid;
        this.callingPid = pid;
        this.callingPkgName = processName;
        this.majorScene = majorScene;
        this.minorScene = minorScene;
        this.entry = entry;
        this.extra = extra;
    }

    protected SpSceneEventRecord(Parcel parcel) {
        this.callingUid = parcel.readInt();
        this.callingPid = parcel.readInt();
        this.callingPkgName = ParcelStringWriter.readString(parcel);
        this.majorScene = parcel.readInt();
        this.minorScene = parcel.readInt();
        this.entry = parcel.readInt() == 1;
        this.extra = parcel.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callingUid);
        dest.writeInt(this.callingPid);
        ParcelStringWriter.writeString(dest, this.callingPkgName);
        dest.writeInt(this.majorScene);
        dest.writeInt(this.minorScene);
        dest.writeInt(this.entry ? 1 : 0);
        dest.writeBundle(this.extra);
    }
}
