package com.android.vcamera.internal;

import java.util.Locale;

/**
 * VturboErrorMapper - Maps VTurbo SDK result codes and errors to readable reasons for the event
 * log.
 */
final class VturboErrorMapper {

    private VturboErrorMapper() {
    }

    /**
     * Reason for a dual data usability or auth result. Any other code gives "vturbo_err_" plus the
     * decimal value, for example "vturbo_err_-7".
     */
    static String describeCode(int code) {
        switch (code) {
            case 0:
                return "success";
            case -1:
                return "device_not_support";
            case -2:
                return "not_in_allow_list";
            case -3:
                return "not_insert_dual_sim";
            case -4:
                return "user_switch_disable";
            case -5:
                return "sim_combination_not_match";
            case -6:
                return "dual_sim_disabled";
            case -10:
                return "other_reason";
            default:
                return describeServiceCode(code, "vturbo_err_");
        }
    }

    /**
     * Reason for a failed dual cellular data request; the request reports the service codes.
     */
    static String describeRequestCode(int code) {
        return describeServiceCode(code, "request_err_");
    }

    /**
     * The error's class name, with its message when it has one.
     */
    static String describeError(Throwable e) {
        String message = e.getMessage();
        if (message == null || message.isEmpty()) {
            return e.getClass().getSimpleName();
        }
        return e.getClass().getSimpleName() + ": " + message;
    }

    private static String describeServiceCode(int code, String prefix) {
        switch (code) {
            case -100:
                return "unspecified";
            case -101:
                return "service_not_found";
            case -102:
                return "remote_exception";
            case -103:
                return "param_invalid";
            case -104:
                return "system_exception";
            case -105:
                return "lack_permission";
            case -106:
                return "auth_error";
            case -107:
                return "not_auth";
            case -108:
                return "not_foreground";
            case -109:
                return "listen_reach_limited";
            default:
                return prefix + String.format(Locale.US, "%d", code);
        }
    }
}
