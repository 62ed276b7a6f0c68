package com.sp.sdk.protect;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.android.vcamera.internal.ParcelStringWriter;

/**
 * Stand-in for the vendor super-process SDK's SpProtectRecord: one protect request (what is
 * protected and for how long, in ms) that the SDK sends to the vendor service and re-sends with
 * the time left after the service restarts.
 */
public class SpProtectRecord implements Parcelable {

    public static final Creator<SpProtectRecord> CREATOR = new Creator<SpProtectRecord>() {
        @Override
        public SpProtectRecord createFromParcel(Parcel parcel) {
            return new SpProtectRecord(parcel);
        }

        @Override
        public SpProtectRecord[] newArray(int i) {
            return new SpProtectRecord[i];
        }
    };
    public String name;
    public int timeout;
    private final long startTime = SystemClock.elapsedRealtime();

    protected SpProtectRecord(Parcel parcel) {
        this.name = ParcelStringWriter.readString(parcel);
        this.timeout = parcel.readInt();
    }

    /**
     * Time left of timeout since this record was made; 0 or less once it has run out.
     */
    public int remainingTime() {
        return (int) (this.timeout - (SystemClock.elapsedRealtime() - this.startTime));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SpProtectRecord)) {
            return false;
        }
        SpProtectRecord other = (SpProtectRecord) obj;
        return this.name == null ? other.name == null : this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelStringWriter.writeString(dest, this.name);
        dest.writeInt(this.timeout);
    }
}
