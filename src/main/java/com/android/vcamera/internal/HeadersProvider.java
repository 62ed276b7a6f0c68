package com.android.vcamera.internal;

import java.util.Collections;
import java.util.Map;

/**
 * Supplies a map of headers.
 */
public interface HeadersProvider {
    /**
     * Returns an immutable empty map; callers cannot add headers to it.
     */
    @Deprecated
    HeadersProvider EMPTY = new HeadersProvider() {
        @Override
        public Map<String, String> getHeaders() {
            return Collections.emptyMap();
        }
    };

    HeadersProvider DEFAULT = new f11.a().c();

    /**
     * Get the collection of headers.
     */
    Map<String, String> getHeaders();
}
