/*
 * Decides whether the device is supported and logs and caches the first result, so later checks
 * skip evaluation.
 */
package com.android.vcamera.internal

import android.content.Context
import com.android.vcamera.third.api.VSupportResult
import com.android.vcamera.third.api.VUnsupportedReason

internal object DeviceSupportChecker {

    private const val TAG = "DeviceSupportChecker"

    @Volatile
    private var supportResult: VSupportResult? = null

    @JvmStatic
    fun checkSupport(context: Context?): VSupportResult {
        // The volatile read skips locking once a result is set; the second check inside the lock
        // stops concurrent first callers from evaluating twice.
        return supportResult ?: synchronized(this) {
            supportResult ?: evaluateSupport(context).also {
                VCameraLog.logInfo(TAG, "check: $it")
                supportResult = it
            }
        }
    }

    @JvmStatic
    fun evaluateSupport(context: Context?): VSupportResult {
        // When reached through checkSupport, a null context gives an UNKNOWN result that is cached
        // like any other.
        if (context == null) {
            return VSupportResult.unsupported(
                VUnsupportedReason.UNKNOWN,
                "context is null"
            )
        }

        // Only builds that declare this support code in their system properties are accepted.
        if (SystemProps.get("ro.build.gn.support", "") != "20616") {
            return VSupportResult.unsupported(
                VUnsupportedReason.MODEL_NOT_SUPPORTED, "model not in support list"
            )
        }

        return VSupportResult.supported()
    }

}
