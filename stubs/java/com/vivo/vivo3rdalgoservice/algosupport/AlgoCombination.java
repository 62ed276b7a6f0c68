package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vivo algorithm-service SDK's AlgoCombination: the names of algorithms that can
 * run together.
 */
public class AlgoCombination implements Parcelable {
    public List<String> algoCombination = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(algoCombination);
    }

    public static final Parcelable.Creator<AlgoCombination> CREATOR = new Parcelable.Creator<AlgoCombination>() {
        public AlgoCombination createFromParcel(Parcel in) {
            AlgoCombination combination = new AlgoCombination();
            in.readStringList(combination.algoCombination);
            return combination;
        }

        public AlgoCombination[] newArray(int size) {
            return new AlgoCombination[size];
        }
    };
}
