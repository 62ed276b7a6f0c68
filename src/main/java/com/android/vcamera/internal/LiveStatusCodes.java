/*
 * Turns a numeric live-streaming status into a short lowercase name, with a formatted fallback for
 * codes it does not list. The listed codes are the small values 0 to 12, 0x81 and 0x82, negatives
 * from -1 to -7, and a block of large positive values from 0x8000FFFF upward.
 */
package com.android.vcamera.internal;

import java.util.Locale;

/**
 * LiveStatusCodes - Maps live status codes to readable names.
 */
final class LiveStatusCodes {

    /**
     * Holds static helpers only; the private constructor keeps the class from being instantiated.
     */
    private LiveStatusCodes() {
    }

    static String statusName(long status) {
        if (status == 0) {
            return "none";
        }
        if (status == 1) {
            return "r_occupied";
        }
        if (status == 2) {
            return "r_no_live_right";
        }
        if (status == 3) {
            return "peer_id_error";
        }
        if (status == 4) {
            return "r_old_version";
        }
        if (status == 5) {
            return "not_paired";
        }
        if (status == 6) {
            return "not_connected";
        }
        if (status == 7) {
            return "response_unknown";
        }
        if (status == 8) {
            return "request_param_error";
        }
        if (status == 9) {
            return "no_live_feature";
        }
        if (status == 10) {
            return "r_already_stopped";
        }
        if (status == 11) {
            return "r_no_hdr_support";
        }
        if (status == 12) {
            return "r_no_camera";
        }
        if (status == 0x81) {
            return "r_occupied_by_transmitter";
        }
        if (status == 0x82) {
            return "no_live_right";
        }
        if (status == -1) {
            return "request_error";
        }
        if (status == -2) {
            return "timeout";
        }
        if (status == -3) {
            return "ntp_out_of_sync";
        }
        if (status == -4) {
            return "r_name_error";
        }
        if (status == -5) {
            return "empty_response";
        }
        if (status == -6) {
            return "r_not_in_list";
        }
        if (status == -7) {
            return "invalid_url";
        }
        // These branches compare against positive longs, where 0x80010000 is 2147549184. An int
        // with the same bits widens to -2147418112 and so falls through to the fallback.
        if (status == 0x8001_0000L) {
            return "r_unknown";
        }
        if (status == 0x8001_0001L) {
            return "r_incorrect_src";
        }
        if (status == 0x8001_0002L) {
            return "r_already_in_live";
        }
        if (status == 0x8001_0003L) {
            return "r_not_paired";
        }
        if (status == 0x8001_0004L) {
            return "r_cannot_start";
        }
        if (status == 0x8001_0005L) {
            return "r_live_with_other";
        }
        if (status == 0x8001_0006L) {
            return "r_timeout";
        }
        if (status == 0x8000_FFFFL) {
            return "r_fail_unknown";
        }
        // Unlisted codes become live_err_ followed by the decimal value, so 42 gives live_err_42
        // and -9 gives live_err_-9. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "live_err_%d", status);
    }

    static final String STATUS_TIMEOUT = "status_timeout";
}
