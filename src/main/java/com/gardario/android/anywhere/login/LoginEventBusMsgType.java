/*
 * Lists the outcomes LoginApi posts on the EventBus, a success and a failure for each operation.
 */
package com.gardario.android.anywhere.login;

public enum LoginEventBusMsgType {
    LoginSuccess,
    LoginFailure,
    LogOutSuccess,
    LogOutFailure,
    RefreshSessionSuccess,
    RefreshSessionFailure,
    DeleteAccountSuccess,
    DeleteAccountFailure
}
