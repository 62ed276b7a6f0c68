/*
 * Module class supplying two dependencies: createState builds a new DraftRepository on each call
 * as the Model2, and getConfiguration hands back the View2 given to the constructor.
 */
package com.android.vcamera.internal;

@ModuleAnnotation
public class ConfigurationProvider {

    private DraftContract.View2 configuration;

    public ConfigurationProvider(DraftContract.View2 configuration) {
        this.configuration = configuration;
    }

    @ProvidesMethod
    @PerActivity
    public DraftContract.Model2 createState() {
        return new DraftRepository();
    }

    @ProvidesMethod
    @PerActivity
    public DraftContract.View2 getConfiguration() {
        return configuration;
    }

}
