package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for Google sign-in's status codes (sign-in is a service this project does not rebuild):
 * the one code its callers read beside CommonStatusCodes.
 */
public final class GoogleSignInStatusCodes extends CommonStatusCodes {

    /** The user left the sign-in screen without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
