/*
 * Interface for querying a capture result by string, the session id, a version, and support or
 * enabled status.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.List;

public interface VivoCaptureService {

    CaptureResultComposition queryCaptureResult(String str);

    String getSessionId();

    String getVersion();

    Boolean isSupported(List list);

    Boolean isEnabled(String str);
}
