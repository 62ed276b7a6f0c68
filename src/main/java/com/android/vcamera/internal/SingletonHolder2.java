package com.android.vcamera.internal;

public final class SingletonHolder2 {
    /**
     * Created when the class loads; every caller shares it.
     */
    public static final MainThreadPoster instance = new MainThreadPoster();
}
