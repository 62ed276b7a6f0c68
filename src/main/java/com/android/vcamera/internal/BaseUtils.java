package com.android.vcamera.internal;

import android.app.Application;

// Holds the Application instance set through init2(); getApplication() throws until it is set
public class BaseUtils {

    private static Application application;

    private static final String initHint = "Initialize BaseUtils with invoke init()";

    public static Application getApplication() {
        if (application != null) {
            return application; // 直接返回单例
        }
        throw new IllegalArgumentException(initHint);
    }

    /**
     * There is no null check; passing null makes getApplication() throw again.
     */
    public static void init2(Application application) {
        BaseUtils.application = application;
    }

}
