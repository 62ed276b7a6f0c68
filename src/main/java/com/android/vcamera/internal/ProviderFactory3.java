/*
 * Provider3 implementation that assembles a VideoEditorPresenter from a DraftContract model and
 * view, each drawn from its own Provider2. create and the constructor are equivalent, and
 * newInstance builds a presenter directly for callers that already hold a model and view.
 */
package com.android.vcamera.internal;

/**
 * Every get builds a new VideoEditorPresenter with a fresh model and view from the providers.
 */
public final class ProviderFactory3 implements Provider3<VideoEditorPresenter> {

    private final Provider2<DraftContract.Model2> modelProvider;
    private final Provider2<DraftContract.View2> viewProvider;

    public ProviderFactory3(Provider2<DraftContract.Model2> modelProvider, Provider2<DraftContract.View2> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    public static ProviderFactory3 create(Provider2<DraftContract.Model2> modelProvider, Provider2<DraftContract.View2> viewProvider) {
        return new ProviderFactory3(modelProvider, viewProvider);
    }

    public static VideoEditorPresenter newInstance(DraftContract.Model2 dataSource, DraftContract.View2 view) {
        return new VideoEditorPresenter(dataSource, view);
    }

    @Override
    public VideoEditorPresenter get() {
        // The model is fetched before the view, because Java evaluates arguments left to right.
        return newInstance(modelProvider.get(), viewProvider.get());
    }
}
