/*
 * Member injector that fills the presenter field of a BaseActivity from a provider. injectMembers
 * asks presenterProvider for a value on every call and hands it to the static injectPresenter,
 * which assigns it directly to the activity's presenter field. That static method can also be
 * called on its own with a presenter already in hand.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.videoeditor.ui.base.BaseActivity;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;

public final class BaseActivityPresenterInjector<T extends BasePresenter> implements MembersInjector<BaseActivity<T>> {
    private final Provider2<T> presenterProvider;

    public BaseActivityPresenterInjector(Provider2<T> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static <T extends BasePresenter> MembersInjector<BaseActivity<T>> create(Provider2<T> presenterProvider) {
        return new BaseActivityPresenterInjector<>(presenterProvider);
    }

    @Override
    public void injectMembers(BaseActivity<T> instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    @InjectedField("com.gardario.android.anywhere.videoeditor.ui.base.BaseActivity.presenter")
    public static <T extends BasePresenter> void injectPresenter(BaseActivity<T> instance, T t) {
        instance.presenter = t;
    }
}
