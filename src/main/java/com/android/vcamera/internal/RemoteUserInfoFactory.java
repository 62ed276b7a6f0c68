/*
 * Wraps the platform RemoteUserInfo constructor in a static method that takes a package name, a
 * process id and a uid.
 */
package com.android.vcamera.internal;

import android.media.session.MediaSessionManager;

public final class RemoteUserInfoFactory {

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
