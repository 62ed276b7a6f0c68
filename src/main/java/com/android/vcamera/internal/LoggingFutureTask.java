/*
 * FutureTask whose setException logs the message and every stack frame, completes the future
 * exceptionally, and then, for two known timeout messages, raises the failure through
 * VCameraLog.throwRuntime unless Utils.isBGServiceVersion() is true.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

import java.util.concurrent.FutureTask;

/**
 * A FutureTask that logs the failure message and stack trace of its task.
 */
public final class LoggingFutureTask extends FutureTask {
    private static final String TAG = "CoreModule_" + "XFutureTask";

    public LoggingFutureTask(Runnable runnable, Object result) {
        super(runnable, result);
    }

    @Override
    public final void setException(Throwable throwable) {
        String message = throwable.getLocalizedMessage();
        Object[] stackTrace = {message};

        String template = "setException t %s";

        String logLine = String.format(template, stackTrace);
        VCameraLog.logError(TAG, logLine);

        StackTraceElement[] element = throwable.getStackTrace();

        for (StackTraceElement element2 : element) {
            String line = "setException %s";
            String frame = element2.toString();
            Object[] objArray = {frame};
            line = String.format(line, objArray);

            VCameraLog.logError(TAG, line);
        }

        // The future is completed before any rethrow, so waiters see the exception even if
        // throwRuntime ends this call.
        super.setException(throwable);

        // A null message skips both checks; an echo-thumbnail match on a BG service build falls
        // through, and then the vcf/vif check alone decides.
        if (message != null) {
            if (message.contains("Timeout waiting for echo thumbnail or empty buffer ")) {
                if (false == Utils.isBGServiceVersion()) {
                    VCameraLog.throwRuntime(message);
                    return;
                }
            }
            if (false == message.contains("Timeout waiting for final image in vcf and vif scene")) {
                return;
            } else if (false == Utils.isBGServiceVersion()) {
                VCameraLog.throwRuntime(message);
                return;
            }
        }
    }
}
