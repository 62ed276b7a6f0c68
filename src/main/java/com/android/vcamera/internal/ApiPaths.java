/*
 * Holds string constants only: relative service paths for sign-up, sign-in, user deletion,
 * automatic sign-in, logout, session refresh and third-party user info, plus the app name and id,
 * a platform tag, and the names of preference files and keys. The class has no methods, so callers
 * read these fields directly.
 */
package com.android.vcamera.internal;

public final class ApiPaths {
    public static final String SIGN_UP_PATH = "/newloginservice/#/signUp";
    public static final String SIGN_IN_PATH = "/newloginservice/#/signIn";
    public static final String DELETE_USER_PATH = "/userGroup/user-group/user/deleteUser";
    public static final String AUTO_SIGN_IN_PATH = "/uniformapi/userGroup/login/autoSignIn";
    public static final String LOGOUT_PATH = "/uniformapi/userGroup/login/logout";
    /**
     * Unlike the other fields this one is not final, so any code can reassign it at run time and
     * later readers see the new value.
     */
    public static String THIRD_PARTY_USER_INFO_PATH = "/userGroup/user-group/openapi/v3.0/userGroup/getInfoWithAppThirdLogin";
    public static final String REFRESH_SESSION_PATH = "/uniformapi/userGroup/login/refreshSession";
    public static final String APP_NAME = "Acme Camera";
    public static final String AUTO_LOGIN_SESSION_KEY = "auto_login_session";
    public static final String APP_ID = "acmecamera";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String USERNAME_KEY = "USERNAME";
    public static final String PERSONAL_DATA_PREF = "personal_data";
    public static final String AUTO_INPUT_USERNAME_KEY = "AUTO_INPUT_USERNAME";
    public static final String COOKIE_INFO_PREF = "cookie_info";
    public static final String PLATFORM_TAG = "Android_T";
}
