/*
 * Builds PermissionChecker objects from a context and a permission array. get pulls fresh values
 * from the two stored providers and makes a new checker on each call. create takes providers and
 * newInstance takes plain values, as static alternatives to calling the constructor or get.
 */
package com.android.vcamera.internal;

import android.content.Context;

public final class PermissionCheckerFactory implements Factory<PermissionChecker> {
    private final Provider3<Context> contextProvider;
    private final Provider3<String[]> permissionsProvider;

    public PermissionCheckerFactory(Provider3<Context> contextProvider, Provider3<String[]> permissionsProvider) {
        this.contextProvider = contextProvider;
        this.permissionsProvider = permissionsProvider;
    }

    public static PermissionCheckerFactory create(Provider3<Context> contextProvider, Provider3<String[]> permissionsProvider) {
        return new PermissionCheckerFactory(contextProvider, permissionsProvider);
    }

    public static PermissionChecker newInstance(Context context, String[] permissions) {
        return new PermissionChecker(context, permissions);
    }

    @Override
    public PermissionChecker get() {
        return new PermissionChecker(this.contextProvider.get(), this.permissionsProvider.get());
    }
}
