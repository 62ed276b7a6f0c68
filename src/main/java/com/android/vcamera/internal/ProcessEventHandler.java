package com.android.vcamera.internal;

public final class ProcessEventHandler extends EventListener {

	@Override
	public final void onEvent(final ComponentHolder2 event) {

		CaptureRequestBuilderWrapper metrics = event.sixthComponent;

		// A template whose parameter set already adds or removes currentModeEx had its feature tags
		// applied per request, so it skips tagging here.
		if (!event.component.hasKey(CameraRequestKeys.currentModeEx.getName())) {
		  AlgoFeatureUtils.applyFeatureTags(metrics);
		}
	}
}
