/*
 * Defines the login view and presenter pair: the view receives its presenter through
 * ValueCallback2 and shows tokens, errors or user info, while the Startable presenter starts
 * third-party login and parses user-info JSON.
 */
package com.gardario.android.anywhere.login;

import com.android.vcamera.internal.Startable;
import com.android.vcamera.internal.ThirdPartyUserInfo;
import com.android.vcamera.internal.ValueCallback2;

public interface LoginContract {

    interface LoginView extends ValueCallback2<LoginPresenter> {
        void onLoginTokenReceived(String token);

        void showError(String error);

        void showUserInfo(LoginResult.UserInfo2 userInfo);

        void showUserInfoError();
    }

    interface LoginPresenter extends Startable {
        void loginWithThirdParty(ThirdPartyUserInfo thirdPartyUserInfo, String productClicked);

        void onUserInfoReceived(String json, String productClicked);
    }
}
