package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.ui.activity.EditActivity;

/**
 * Implementation of EditActivityInjector2: builds the edit presenter from DependencyModule and
 * sets it on the activity. Built only through Builder.
 */
public final class EditActivityInjector implements EditActivityInjector2 {
  private final DependencyModule dependencyModule;

  private EditActivityInjector(DependencyModule dependencyModule) {
    this.dependencyModule = dependencyModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  private EditPresenter editPresenter() {
    return new EditPresenter(dependencyModule.provideImpl(), dependencyModule.provideDependency());
  }

  @Override
  public void inject(EditActivity activity) {
    BaseActivityPresenterInjector.injectPresenter(activity, editPresenter());
  }

  public static final class Builder {
    private DependencyModule dependencyModule;

    private ApplicationProvider applicationProvider;

    private Builder() {
    }

    public Builder dependencyModule(DependencyModule dependencyModule) {
      this.dependencyModule = Preconditions2.checkNotNull(dependencyModule);
      return this;
    }

    public Builder applicationProvider(ApplicationProvider applicationProvider) {
      this.applicationProvider = Preconditions2.checkNotNull(applicationProvider);
      return this;
    }

    public EditActivityInjector2 build() {
      Preconditions2.checkBuilderRequirement(dependencyModule, DependencyModule.class);
      Preconditions2.checkBuilderRequirement(applicationProvider, ApplicationProvider.class);
      return new EditActivityInjector(dependencyModule);
    }
  }
}
