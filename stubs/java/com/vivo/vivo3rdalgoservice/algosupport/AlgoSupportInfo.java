package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vivo algorithm-service SDK's AlgoSupportInfo: one algorithm, the cameras that
 * support it and its camera types.
 */
public class AlgoSupportInfo implements Parcelable {
    public String algoName = null;
    public boolean backCamSupport = false;
    public boolean frontCamSupport = false;
    public List<String> cameraTypes = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(algoName);
        dest.writeInt(backCamSupport ? 1 : 0);
        dest.writeInt(frontCamSupport ? 1 : 0);
        dest.writeStringList(cameraTypes);
    }

    public static final Parcelable.Creator<AlgoSupportInfo> CREATOR = new Parcelable.Creator<AlgoSupportInfo>() {
        public AlgoSupportInfo createFromParcel(Parcel in) {
            AlgoSupportInfo info = new AlgoSupportInfo();
            info.algoName = in.readString();
            info.backCamSupport = in.readInt() != 0;
            info.frontCamSupport = in.readInt() != 0;
            in.readStringList(info.cameraTypes);
            return info;
        }

        public AlgoSupportInfo[] newArray(int size) {
            return new AlgoSupportInfo[size];
        }
    };
}
