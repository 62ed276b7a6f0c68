package com.sp.sdk.speedup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor super-process SDK's SpeedUpRequestRecord: a speed-up request passed
 * one way to the vendor service. Nothing in the app builds one; it carries its extras as a Bundle.
 */
public class SpeedUpRequestRecord implements Parcelable {

    public static final Creator<SpeedUpRequestRecord> CREATOR = new Creator<SpeedUpRequestRecord>() {
        @Override
        public SpeedUpRequestRecord createFromParcel(Parcel parcel) {
            return new SpeedUpRequestRecord(parcel);
        }

        @Override
        public SpeedUpRequestRecord[] newArray(int i) {
            return new SpeedUpRequestRecord[i];
        }
    };
    public Bundle extra;

    protected SpeedUpRequestRecord(Parcel parcel) {
        this.extra = parcel.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.extra);
    }
}
