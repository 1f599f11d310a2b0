// Stand-in for Facebook Login (com.facebook): its sign-in service cannot be reached here. A tap on
// LoginButton reports an error to the registered callback; only tests sign in, through
// LoginButton.signInForTests(token), which hands a LoginResult to the registered callback.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + (token == null ? "null" : "ACCESS_TOKEN_REMOVED") + "}";
    }
}
