package com.android.vcamera.internal;

import com.gardario.android.anywhere.login.LoginEventBusMsgType;

/**
 * Posted on the default EventBus by LoginApi and LoginActivity: the outcome of a sign-in, logout,
 * session refresh or account deletion, with the server's text (or the error message).
 */
public class LoginMessageEvent {

    private final String content;
    private final LoginEventBusMsgType type;

    public LoginMessageEvent(String content, LoginEventBusMsgType type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public LoginEventBusMsgType getType() {
        return type;
    }
}
