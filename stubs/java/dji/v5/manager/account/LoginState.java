// Stand-in for dji.v5.manager.account.LoginState (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager.account;

public enum LoginState {
    LOGGED_IN,
    NOT_LOGGED_IN,
    TOKEN_OUT_OF_DATE,
    UNKNOWN
}
