package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;

/**
 * Implementation of VideoEditorComponent: builds the draft list presenter from
 * ConfigurationProvider and sets it on the activity. Built only through Builder.
 */
public final class ComponentBuilder implements VideoEditorComponent {
  private final ConfigurationProvider configurationProvider;

  private ComponentBuilder(ConfigurationProvider configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  public static Builder builder() {
    return new Builder();
  }

  private VideoEditorPresenter videoEditorPresenter() {
    return new VideoEditorPresenter(configurationProvider.createState(), configurationProvider.getConfiguration());
  }

  @Override
  public void inject(VideoEditorActivity editorActivity) {
    BaseActivityPresenterInjector.injectPresenter(editorActivity, videoEditorPresenter());
  }

  public static final class Builder {
    private ConfigurationProvider configurationProvider;

    private ApplicationProvider applicationProvider;

    private Builder() {
    }

    public Builder configurationProvider(ConfigurationProvider configurationProvider) {
      this.configurationProvider = Preconditions2.checkNotNull(configurationProvider);
      return this;
    }

    public Builder applicationProvider(ApplicationProvider applicationProvider) {
      this.applicationProvider = Preconditions2.checkNotNull(applicationProvider);
      return this;
    }

    public VideoEditorComponent build() {
      Preconditions2.checkBuilderRequirement(configurationProvider, ConfigurationProvider.class);
      Preconditions2.checkBuilderRequirement(applicationProvider, ApplicationProvider.class);
      return new ComponentBuilder(configurationProvider);
    }
  }
}
