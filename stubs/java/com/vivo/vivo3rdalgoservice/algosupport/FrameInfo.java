package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vivo algorithm-service SDK's FrameInfo: the frames one algorithm takes or
 * gives for a camera type and format.
 */
public class FrameInfo implements Parcelable {
    public String cameraType = null;
    public String format = null;
    public int minFrameNumber = 0;
    public int maxFrameNumber = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraType);
        dest.writeString(format);
        dest.writeInt(minFrameNumber);
        dest.writeInt(maxFrameNumber);
    }

    public static final Parcelable.Creator<FrameInfo> CREATOR = new Parcelable.Creator<FrameInfo>() {
        public FrameInfo createFromParcel(Parcel in) {
            FrameInfo info = new FrameInfo();
            info.cameraType = in.readString();
            info.format = in.readString();
            info.minFrameNumber = in.readInt();
            info.maxFrameNumber = in.readInt();
            return info;
        }

        public FrameInfo[] newArray(int size) {
            return new FrameInfo[size];
        }
    };
}
