/*
 * Gathers the calling process's uid, pid and the process name reported by SuperSdk. It then passes
 * them, together with the caller's arguments, to send, which subclasses define. Codes groups
 * integer constants.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

public abstract class ProcessReporter {

    public void report(int index, int layer, boolean assertionRequired, Bundle stateBundle) {
        // Read on every call from android.os.Process, so they describe the process that calls
        // report.
        int uid = android.os.Process.myUid();
        int pid = android.os.Process.myPid();
        String processName = SuperSdk.getInstance().getProcessName();
        send(uid, pid, processName, index, layer, assertionRequired, stateBundle);
    }

    public abstract void send(int uid, int pid, String processName, int index, int layer, boolean assertionRequired, Bundle stateBundle);

    /**
     * Plain int constants; nothing in this class reads them.
     */
    public static class Codes {
        public static final int codeFirst = 2000;
        public static final int codeFive = 5;
        public static final int codeFour = 4;
        public static final int codeNone = -1;
        public static final int codeOne = 1;
        public static final int codeSecond = 2001;
        public static final int codeThird = 2002;
        public static final int codeThree = 3;
        public static final int codeTwo = 2;
    }
}
