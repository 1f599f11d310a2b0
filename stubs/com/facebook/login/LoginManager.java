// Stand-in for Facebook Login (com.facebook): its sign-in service cannot be reached here. A tap on
// LoginButton reports an error to the registered callback; only tests sign in, through
// LoginButton.signInForTests(token), which hands a LoginResult to the registered callback.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs out; the stand-in keeps no sign-in, so there is nothing to forget. */
    public void logOut() {
    }
}
