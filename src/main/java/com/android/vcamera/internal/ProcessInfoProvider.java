/*
 * Interface for querying package, process, native-process and recent-task records, where most list
 * queries take an includeSystem flag. It also offers policy, restriction, cleanup and top-task
 * operations, each of which returns a boolean. It extends SpServerConstants and adds fifteen int
 * codes.
 */
package com.android.vcamera.internal;

import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;

import java.util.List;

public interface ProcessInfoProvider extends SpServerConstants {
    /**
     * Fifteen consecutive codes, 2001 through 2015, each equal to the number in its name.
     */
    int CODE_2001 = 2001;
    int CODE_2002 = 2002;
    int CODE_2003 = 2003;
    int CODE_2004 = 2004;
    int CODE_2005 = 2005;
    int CODE_2006 = 2006;
    int CODE_2007 = 2007;
    int CODE_2008 = 2008;
    int CODE_2009 = 2009;
    int CODE_2010 = 2010;
    int CODE_2011 = 2011;
    int CODE_2012 = 2012;
    int CODE_2013 = 2013;
    int CODE_2014 = 2014;
    int CODE_2015 = 2015;

    List<SpPackageRecord> getPackages(boolean includeSystem);

    List<SpPackageRecord> getPackagesByUid(int uid, boolean includeSystem);

    List<SpPackageRecord> getPackagesByName(String packageName, boolean includeSystem);

    List<SpProcessRecord> getProcesses(boolean includeSystem);

    List<SpProcessRecord> getAllProcesses(boolean includeSystem);

    List<SpProcessRecord> getProcessesByName(String processName, boolean includeSystem);

    SpProcessRecord getProcess(int pid, boolean detail);

    List<SpNativeProcessRecord> getNativeProcesses(boolean paused);

    List<SpNativeProcessRecord> getNativeProcessesByName(String processName);

    SpNativeProcessRecord getNativeProcess(int pid);

    SpRecentTask getRecentTask();

    boolean applyPolicy(String policyName, RemoteServiceInterface policy, List<String> parameters);

    boolean restrictTask(String stateName, NativeProcessObserver state);

    boolean cleanUpTask(NativeProcessObserver cleanupTask);

    boolean isTaskTop(RemoteServiceInterface service);
}
