/*
 * A snapshot of one running process: its identity, package lists, scheduling values, liveness
 * flags and lifecycle reasons. It is built either from an ActivityManager.RunningAppProcessInfo or
 * from a Parcel. writeToParcel emits a version int of 1 and then every field, including the nested
 * bindToMe record, in the exact order readFromParcel consumes them, so the two methods must change
 * together. The alive-time methods compare SystemClock.uptimeMillis against lastActivityTime, and
 * they report 0 once isDead sees bit 3 of stateFlags.
 */
package com.sp.sdk.proc;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.android.vcamera.internal.ParcelStringWriter;
import com.android.vcamera.internal.ProcessInfoUtil;

import java.util.Arrays;
import java.util.Locale;

public class SpProcessRecord implements Parcelable {

    public String processName;
    public int pid;
    public String pkgName;// PackageName
    public int pkgFlags;
    public int uid;
    public String[] pkgList;// PackageNameList
    public String[] depPkgList;// 依赖的PkgList
    public int flags;
    public int processState;
    public long lastActivityTime;
    public int adj;
    public int stateFlags;
    public int schedGroup;
    public boolean isDeath;
    public String createReason;
    public String deathReason;
    public SpProcessRecord bindToMe;

    /**
     * Only the name, pid, uid, pkgList, flags, processState and lastActivityTime are filled here.
     * pkgName, depPkgList, adj, stateFlags, the reasons and bindToMe keep their defaults. pkgList
     * is copied, so later edits to the source array do not reach this record.
     */
    public SpProcessRecord(ActivityManager.RunningAppProcessInfo processInfo) {
        this.processName = processInfo.processName;
        this.pid = processInfo.pid;
        this.uid = processInfo.uid;
        this.pkgList = processInfo.pkgList == null ? null : Arrays.copyOf(processInfo.pkgList, processInfo.pkgList.length);
        this.flags = ProcessInfoUtil.getFlags(processInfo);
        this.processState = ProcessInfoUtil.getProcessState(processInfo);
        this.lastActivityTime = ProcessInfoUtil.getLastActivityTime(processInfo);
    }

    /**
     * Returns the same value as getAliveTimeMillis narrowed to int, so the cast wraps once the
     * difference passes Integer.MAX_VALUE milliseconds (about 24.8 days). For example, an uptime
     * of 50000 and a lastActivityTime of 20000 give 30000.
     */
    public int getAliveTimeInt() {
        if (isDead()) {
            return 0;
        }
        return (int) (SystemClock.uptimeMillis() - lastActivityTime);
    }

    public long getAliveTimeMillis() {
        if (isDead()) {
            return 0L;
        }
        return SystemClock.uptimeMillis() - lastActivityTime;
    }

    public boolean isStateFlag40Set() {
        return (stateFlags & 0x40) != 0;
    }

    public boolean isStateFlag20Set() {
        return (stateFlags & 0x20) != 0;
    }

    public boolean isStateFlag1Set() {
        return (stateFlags & (1 << 0)) != 0;
    }

    /**
     * Liveness here comes from bit 3 of stateFlags alone; the isDeath field is not consulted.
     */
    public boolean isDead() {
        // Check whether the specified bit mask has been set in stateFlags
        return (stateFlags & (1 << 3)) != 0;
    }

    public SpProcessRecord() {
    }

    public void readFromParcel(final Parcel in) {
        final int version = in.readInt();
        if (version >= 1) {
            this.processName = ParcelStringWriter.readString(in);
            this.pid = in.readInt();
            this.pkgName = ParcelStringWriter.readString(in);
            this.pkgFlags = in.readInt();
            this.uid = in.readInt();
            this.pkgList = in.createStringArray();
            this.depPkgList = in.createStringArray();
            this.flags = in.readInt();
            this.processState = in.readInt();
            this.lastActivityTime = in.readLong();
            this.adj = in.readInt();
            this.stateFlags = in.readInt();
            this.schedGroup = in.readInt();
            // isDeath travels as an int, written as 1 for true and 0 for false. Any value other
            // than 1 reads back as false.
            this.isDeath = in.readInt() == 1;
            this.createReason = ParcelStringWriter.readString(in);
            this.deathReason = ParcelStringWriter.readString(in);
            // readTypedObject handles the null marker that writeTypedObject writes, so a missing
            // bindToMe reads back as null. A present one recurses through CREATOR, so a whole
            // chain of bound records is read in full.
            this.bindToMe = in.readTypedObject(SpProcessRecord.CREATOR);
        }
    }

    @Override
    public String toString() {
        // bindToMe is formatted with %s, so its own toString is appended recursively, or "null" is
        // printed when it is absent.
        return String.format(Locale.getDefault(),
                "processName:%s\tpid:%d\tpkgName:%s\tpkgFlags:%d\t"
                        + "uid:%d\tpkgList:%s\tdepPkgList:%s\t"
                        + "flags:%d\tprocessState:%d\tlastActivityTime:%d\t"
                        + "adj:%d\tstates:%d\t"
                        + "schedGroup:%d\t"
                        + "isDeath:%s\t"
                        + "createReason:%s\tdeathReason:%s\n"
                        + "---bindToMe:\n%s",
                processName, pid, pkgName, pkgFlags, uid, Arrays.toString(pkgList),
                Arrays.toString(depPkgList), flags, processState, lastActivityTime,
                adj, stateFlags,
                schedGroup,
                isDeath, createReason, deathReason, bindToMe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parameter flags shadows the field of the same name. this.flags below writes the
        // field, while the plain flags passed to writeTypedObject is the parcel flag argument.
        final int version = 1;
        dest.writeInt(version);
        ParcelStringWriter.writeString(dest, processName);
        dest.writeInt(pid);
        ParcelStringWriter.writeString(dest, pkgName);
        dest.writeInt(pkgFlags);
        dest.writeInt(uid);

        dest.writeStringArray(pkgList);

        dest.writeStringArray(depPkgList);
        dest.writeInt(this.flags);

        dest.writeInt(processState);
        dest.writeLong(lastActivityTime);
        dest.writeInt(adj);
        dest.writeInt(stateFlags);
        dest.writeInt(schedGroup);
        dest.writeInt(isDeath ? 1 : 0);
        ParcelStringWriter.writeString(dest, createReason);
        ParcelStringWriter.writeString(dest, deathReason);

        dest.writeTypedObject(bindToMe, flags);
    }

    public static final Parcelable.Creator<SpProcessRecord> CREATOR = new Parcelable.Creator<SpProcessRecord>() {
        @Override
        public SpProcessRecord createFromParcel(Parcel source) {
            return new SpProcessRecord(source);
        }

        @Override
        public SpProcessRecord[] newArray(int size) {
            return new SpProcessRecord[size];
        }
    };

    public SpProcessRecord(final Parcel in) {
        readFromParcel(in);
    }
}
