// Stand-in for dji.v5.manager.account.UserAccountManager (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager.account;

import android.app.Activity;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

/**
 * DJI account sign-in needs DJI's account service, which is not there: nobody is signed in, and
 * signing in fails.
 */
public class UserAccountManager {
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        return new LoginInfo(LoginState.NOT_LOGGED_IN);
    }

    public void logInDJIUserAccount(Activity activity, boolean force, CommonCallbacks.CompletionCallback callback) {
        callback.onFailure(new IDJIError() {
            @Override
            public String errorCode() {
                return "LOGIN_FAILED";
            }

            @Override
            public String description() {
                return "DJI account service unavailable";
            }
        });
    }

    public void logOutDJIUserAccount(CommonCallbacks.CompletionCallback callback) {
        callback.onSuccess();
    }
}
