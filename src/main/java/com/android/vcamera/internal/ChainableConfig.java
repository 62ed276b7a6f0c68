package com.android.vcamera.internal;

/**
 * Fluent setting with an integer level and a companion boolean setter.
 *
 * @param <R> the concrete type implementing this interface
 */
public interface ChainableConfig<R extends ChainableConfig<R>> {

    /**
     * The self type R lets withLevel return the implementing type, so chained calls keep that type
     * without casts.
     */
    boolean isReady();

    /**
     * @param level the level to apply
     * @return self reference for fluent chaining
     */
    R withLevel(int level);

    /**
     * Companion interface for a boolean setting.
     *
     * @param <T> the implementing self-type
     */
    interface BooleanSetter<T extends BooleanSetter<T>> {

        /**
         * @param enabled the value to apply
         * @return self reference
         */
        T withFlag(boolean enabled);
    }
}
