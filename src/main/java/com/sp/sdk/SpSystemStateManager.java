/*
 * Abstract base for querying system scene state and registering observers for scene changes.
 * SystemStateRecord is the parcelable unit of registration: a major scene, a minor scene and an
 * optional Bundle, with equality on the two scene numbers only. The public convenience methods
 * fill in the current process name from SuperSdk where needed and pass everything to the three
 * abstract methods that subclasses implement. Constants2 groups the int values used for scenes,
 * events and flags.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.vcamera.internal.IVivoCameraDevice;
import com.android.vcamera.internal.SuperSdk;

import java.util.List;

public abstract class SpSystemStateManager {

    public static class SystemStateRecord implements Parcelable {

        public static final Creator<SystemStateRecord> CREATOR = new Creator<SystemStateRecord>() {
            @Override
            public SystemStateRecord createFromParcel(Parcel parcel) {
                return new SystemStateRecord(parcel);
            }

            @Override
            public SystemStateRecord[] newArray(int size) {
                return new SystemStateRecord[size];
            }
        };
        public Bundle extra;
        public int majorScene;
        public int minorScene;

        /**
         * Minor scene defaults to 0, the same value as MINOR_SCENE_NONE.
         */
        public SystemStateRecord(int scene) {
            this.majorScene = scene;
            this.minorScene = 0;
            this.extra = null;
        }

        public SystemStateRecord(int majorScene, int minorScene) {
            this.majorScene = majorScene;
            this.minorScene = minorScene;
            this.extra = null;
        }

        public SystemStateRecord(int majorScene, int minorScene, Bundle extras) {
            this.majorScene = majorScene;
            this.minorScene = minorScene;
            this.extra = extras;
        }

        /**
         * Reads major, minor and bundle in the same order writeToParcel writes them.
         */
        protected SystemStateRecord(Parcel parcel) {
            this.majorScene = parcel.readInt();
            this.minorScene = parcel.readInt();
            this.extra = parcel.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof SystemStateRecord)) {
                return false;
            }
            SystemStateRecord other = (SystemStateRecord) obj;
            if (this.majorScene == other.majorScene && this.minorScene == other.minorScene) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses only majorScene. It stays consistent with equals because equal records share a
            // major scene; (1000,1) and (1000,2) simply land in the same hash bucket.
            return this.majorScene;
        }

        @Override
        public String toString() {
            return "major scene: " + this.majorScene + ", minor scene: " + this.minorScene + ", extra: " + (this.extra != null ? this.extra.toString() : "null");
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.majorScene);
            parcel.writeInt(this.minorScene);
            // A null extra is written and read back as null.
            parcel.writeBundle(this.extra);
        }
    }

    public static class Constants2 {
        public static final int EVENT_1 = 1;
        public static final int EVENT_2 = 2;
        public static final int EVENT_4 = 4;
        public static final int FLAG_1 = 1;
        public static final int FLAG_2 = 2;
        public static final int FLAG_4 = 4;
        public static final int FLAG_8 = 8;
        public static final int MAJOR_SCENE_A = 1000;
        public static final int MAJOR_SCENE_B = 1001;
        public static final int MAJOR_SCENE_C = 1002;
        public static final int MAJOR_SCENE_D = 1003;
        public static final int MINOR_SCENE_1 = 1;
        public static final int MINOR_SCENE_2 = 2;
        public static final int MINOR_SCENE_4 = 4;
        public static final int MINOR_SCENE_NONE = 0;
    }

    public abstract boolean applyObserver(IVivoCameraDevice observer, List<SystemStateRecord> list);

    public abstract boolean applyObserverFor(String str, IVivoCameraDevice observer, List<SystemStateRecord> list);

    public abstract int queryScene(String str, int i);

    /**
     * Queries the scene for the current process, named by SuperSdk.
     */
    public int getSceneState(int majorScene) {
        return queryScene(SuperSdk.getInstance().getProcessName(), majorScene);
    }

    /**
     * Registers with a null record list, passed straight to applyObserver through updateObserver.
     */
    public boolean registerObserver(IVivoCameraDevice observer) {
        return updateObserver(observer, null);
    }

    /**
     * Unlike updateObserver, this goes through applyObserverFor with the current process name from
     * SuperSdk.
     */
    public boolean registerObserverWithRecords(IVivoCameraDevice observer, List<SystemStateRecord> records) {
        return applyObserverFor(SuperSdk.getInstance().getProcessName(), observer, records);
    }

    /**
     * Forwards unchanged to applyObserver; no process name is attached on this path.
     */
    public boolean updateObserver(IVivoCameraDevice observer, List<SystemStateRecord> records) {
        return applyObserver(observer, records);
    }
}
