/*
 * Maps one known server error code to a localized string and otherwise returns the caller's
 * fallback message.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

public class ErrorMessageHelper {

    private static final String GRID_LIMIT_CODE = "80400058";
    public static final String FALLBACK_CODE = "400020";

    public static String resolveErrorMessage(String errorCode, String fallbackMessage) {
        Context context = TVUApplication.getAppContext();
        // A null errorCode falls through to the fallback.
        if (GRID_LIMIT_CODE.equals(errorCode)) {
            return context.getString(R.string.str_ppstream_err_grid_amount_limit);
        }
        return fallbackMessage;
    }

}
