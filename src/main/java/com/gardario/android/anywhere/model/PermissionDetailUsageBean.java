package com.gardario.android.anywhere.model;

/**
 * Posted on the event bus while permissions are asked one by one: show the usage window for a
 * permission (arg1 and arg2 are its title and detail resource ids), or hide it (arg1 0 once the
 * requests are done).
 */
public class PermissionDetailUsageBean {

    public enum PermissionDetailUsageType {
        PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW,
        PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW
    }

    private PermissionDetailUsageType usageType;
    private int arg1;
    private int arg2;

    public PermissionDetailUsageBean(PermissionDetailUsageType usageType, int arg1, int arg2) {
        this.usageType = usageType;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public PermissionDetailUsageType getUsageType() {
        return usageType;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }
}
