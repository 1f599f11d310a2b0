// Stand-in for Facebook Login (com.facebook): its sign-in service cannot be reached here. A tap on
// LoginButton reports an error to the registered callback; only tests sign in, through
// LoginButton.signInForTests(token), which hands a LoginResult to the registered callback.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + accessToken + "}";
    }
}
