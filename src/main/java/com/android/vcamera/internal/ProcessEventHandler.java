package com.android.vcamera.internal;

public final class ProcessEventHandler extends EventListener {

	@Override
	public final void onEvent(final ComponentHolder2 event) {

		EventRecord metrics = event.sixthComponent;

		// The check is a substring match, so any component name containing the excluded class name
		// skips tagging.
		if (!event.component.contains(CameraRequestKeys.targetClass.getName())) {
		  ClassUtils.applyFeatureTags(metrics);
		}
	}
}
