/*
 * Provider module that hands out the export view given at construction, and a new
 * DraftMediaRepository as the export model.
 */
package com.android.vcamera.internal;

@ModuleAnnotation
public class DependencyModule {

    private MediaExportContract.ExportView dependency;

    public DependencyModule(MediaExportContract.ExportView view) {
        dependency = view;
    }

    @MethodAnnotation2
    @ProvidesMethod
    public MediaExportContract.ExportModel provideImpl() {
        // Each call builds a new repository; no instance is cached.
        return new DraftMediaRepository();
    }

    @MethodAnnotation2
    @ProvidesMethod
    public MediaExportContract.ExportView provideDependency() {
        return dependency;
    }
}
