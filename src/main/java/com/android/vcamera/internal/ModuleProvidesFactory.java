/*
 * Supplier that asks the module for a new ExportModel on every get, with no caching. Each result
 * is passed through Preconditions2.checkNotNull with a message about a null return from a
 * non-nullable provider.
 */
package com.android.vcamera.internal;

public final class ModuleProvidesFactory implements Supplier2<MediaExportContract.ExportModel> {
    private final DependencyModule module;

    public ModuleProvidesFactory(DependencyModule module)
    {

        this.module = module;
    }

    public static ModuleProvidesFactory create(DependencyModule module)
    {

        return new ModuleProvidesFactory(module);
    }

    public static MediaExportContract.ExportModel provideChecked(DependencyModule module)
    {

        return Preconditions2.checkNotNull(module.provideImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MediaExportContract.ExportModel get()
    {

        return provideChecked(module);
    }
}
