package com.android.vcamera.internal;

import java.io.InputStream;

/**
 * Only forwards the registry to its superclass.
 */
@Deprecated
public class InputStreamModelLoader extends ez2<InputStream> {

    public InputStreamModelLoader(db1<co0, InputStream> registry) {
        super(registry);
    }

    @Deprecated
    public static class Factory extends ez2.a {}
}
