/*
 * Per-activity component that injects dependencies into EditActivity from the application provider
 * and dependency module.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;

@PerActivity
@ComponentSpec(dependencies = ApplicationProvider.class, modules = DependencyModule.class)
public interface EditActivityInjector2 {
    void inject(EditActivity activity);
}
