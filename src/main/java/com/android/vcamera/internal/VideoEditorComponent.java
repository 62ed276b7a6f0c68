/*
 * Declares a per-activity component with ApplicationProvider as its dependency and
 * ConfigurationProvider as its module. Its single method injects a VideoEditorActivity.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;

@PerActivity
@ComponentSpec(
	dependencies = ApplicationProvider.class,
	modules = ConfigurationProvider.class
)
public interface VideoEditorComponent {
    void inject(VideoEditorActivity editorActivity);
}
