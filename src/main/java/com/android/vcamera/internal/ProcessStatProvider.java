package com.android.vcamera.internal;

import java.util.List;

/** Computes a value for the current process from its uid, pid and process name. */
public abstract class ProcessStatProvider
{

    /**
     * Compute the value for the current process.
     */
    public long getCurrentStat()
    {
        // Reads this process's uid and pid and the name held by SuperSdk. The subclass does the
        // computing.
        final int uid = android.os.Process.myUid();
        final int pid = android.os.Process.myPid();
        final String processName = SuperSdk.getInstance().getProcessName();

        return computeStat(uid, pid, processName);
    }

    /**
     * Compute the value for the current process together with the given processes.
     *
     * @param peerProcessNames peer processes
     * @return computed value
     */
    public long getCurrentStatWithList(List<String> peerProcessNames)
    {
        final int uid = android.os.Process.myUid();
        final int pid = android.os.Process.myPid();
        final String processName = SuperSdk.getInstance().getProcessName();
        // Same identity values as getCurrentStat. The peer names are passed through exactly as
        // given.
        return computeStatWithList(uid, pid, processName, peerProcessNames);
    }

    /**
     * Compute the value of the specific process
     *
     * @param uid         uid
     * @param pid         pid
     * @param processName  process name
     * @return  computed value
     */
    protected abstract long computeStat(int uid, int pid, String processName);

    /**
     * Compute the value of the specific process together with peer processes.
     *
     * @param myUid  uid
     * @param myPid  pid
     * @param myProcessName  process name
     * @param peerProcessNames peer processes
     * @return computed value
     */
    protected abstract long computeStatWithList(
            int myUid,
            int myPid,
            String myProcessName,
            List<String> peerProcessNames);


}
