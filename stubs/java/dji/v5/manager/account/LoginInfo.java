// Stand-in for dji.v5.manager.account.LoginInfo (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager.account;

public class LoginInfo {
    private final LoginState loginState;

    public LoginInfo(LoginState loginState) {
        this.loginState = loginState;
    }

    public LoginState getLoginState() {
        return loginState;
    }
}
