package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's AlgoInfo: an algorithm's name, version and extra
 * metadata.
 */
public class AlgoInfo implements Parcelable {
    public String algoName = null;
    public String algoVersion = null;
    public CaptureResultComposition extraInfo = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(algoName);
        dest.writeString(algoVersion);
        dest.writeParcelable(extraInfo, flags);
    }

    public static final Parcelable.Creator<AlgoInfo> CREATOR = new Parcelable.Creator<AlgoInfo>() {
        public AlgoInfo createFromParcel(Parcel in) {
            AlgoInfo info = new AlgoInfo();
            info.algoName = in.readString();
            info.algoVersion = in.readString();
            info.extraInfo = in.readParcelable(CaptureResultComposition.class.getClassLoader());
            return info;
        }

        public AlgoInfo[] newArray(int size) {
            return new AlgoInfo[size];
        }
    };
}
