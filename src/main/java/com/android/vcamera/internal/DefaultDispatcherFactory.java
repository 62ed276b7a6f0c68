/*
 * Stateless singleton DispatcherFactory. It builds a MissingMainDispatcher with two null
 * arguments, reports load priority -1, and takes its error hint from
 * DispatcherFactory.DefaultHints.
 */
package com.android.vcamera.internal;

import java.util.List;
import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class DefaultDispatcherFactory implements DispatcherFactory
{

    /**
     * The only instance, since the constructor is private.
     */
    @NotNull
    public static final DefaultDispatcherFactory INSTANCE = new DefaultDispatcherFactory();

    private DefaultDispatcherFactory()
    {

    }

    /**
     * Ignores the factory list and returns a fresh MissingMainDispatcher on every call.
     */
    @NotNull
    @Override
    public MainDispatcherBase createDispatcher(@NotNull List<? extends DispatcherFactory> dispatcherFactories)
    {

        return new MissingMainDispatcher(null, null);
    }

    @Override
    public int getLoadPriority()
    {

        return -1;
    }

    @Nullable
    @Override
    public String hintOnError()
    {

        return DispatcherFactory.DefaultHints.hintOnErrorDefault(this);
    }
}
