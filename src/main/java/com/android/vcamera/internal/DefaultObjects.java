package com.android.vcamera.internal;

import java.util.Objects;

public final class DefaultObjects {

    /**
     * Returns {@code obj} if it is not null or {@code defaultObj} if it is.
     *
     * <p>{@code defaultObj} cannot be null.
     */
    public static Object orDefault(Object obj, Object defaultObj) {
        // A null defaultObj only throws when obj is null. A non-null obj returns without checking
        // defaultObj.
        if (obj != null) {
            return obj;
        }
        Objects.requireNonNull(defaultObj, "defaultObj");
        return defaultObj;
    }
}
