package com.android.vcamera.internal;

import android.app.Application;

/**
 * Module that provides the Application it was built with.
 */
@ModuleAnnotation
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @ProvidesMethod
    public Application application() {
        return application;
    }
}
