package com.gardario.android.anywhere.videoeditor.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.vcamera.internal.ApplicationComponent;
import com.android.vcamera.internal.ApplicationModule;
import com.android.vcamera.internal.ApplicationProvider;
import com.android.vcamera.internal.EditorUtils;

/**
 * Base of the editor screens: sets the layout, binds its views, has the subclass inject its
 * presenter, then calls init().
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    /**
     * Set by the injector before init() runs.
     */
    public T presenter;
    /**
     * Height of the system status bar in px, 0 when the system gives none.
     */
    protected int statusBarHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor's helpers read sizes and strings through the registered Application.
        EditorUtils.setApplication(getApplication());
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        injectComponent(ApplicationComponent.builder()
                .setModule(new ApplicationModule(getApplication()))
                .build());
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void injectComponent(ApplicationProvider applicationProvider);

    protected abstract void init();
}
