/*
 * Component interface that exposes the Application, with bindings drawn from the listed
 * ApplicationModule.
 */
package com.android.vcamera.internal;

import android.app.Application;

@EnhancedMarker
@ComponentSpec(
        modules = {
                ApplicationModule.class
        }
)
public interface ApplicationProvider {

    Application provideApplication();

}
