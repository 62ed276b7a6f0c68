package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

/**
 * ScopeState that always reports inactive. toString falls back to Object's form.
 */
public final class InactiveScope implements ScopeState {
    @NotNull
    private final NodeScope scope;

    public InactiveScope(@NotNull NodeScope nodeScope) {
        this.scope = nodeScope;
    }

    @Override
    @NotNull
    public NodeScope getScope() {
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
