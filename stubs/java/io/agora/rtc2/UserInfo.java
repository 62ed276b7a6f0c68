// Stand-in for io.agora.rtc2.UserInfo (Agora Video SDK 4.x): a uid and its user account.
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
