/*
 * Keeps the single NodeList given at construction. getList returns that same instance every time,
 * and nothing in this class replaces or changes it.
 */
package com.android.vcamera.internal;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;
import org.jetbrains.annotations.NotNull;

/**
 * Incomplete state that always reports inactive. toString falls back to Object's form.
 */
public final class InactiveScope implements Incomplete {
    /**
     * Final and annotated non-null, so the list identity is fixed for the life of this state.
     */
    @NotNull
    private final NodeList scope;

    public InactiveScope(@NotNull NodeList nodeScope) {
        this.scope = nodeScope;
    }

    @Override
    @NotNull
    public NodeList getList() {
        return this.scope;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    @NotNull
    public String toString() {
        return super.toString();
    }
}
