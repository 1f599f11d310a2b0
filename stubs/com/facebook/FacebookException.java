// Stand-in for Facebook Login (com.facebook): its sign-in service cannot be reached here. A tap on
// LoginButton reports an error to the registered callback; only tests sign in, through
// LoginButton.signInForTests(token), which hands a LoginResult to the registered callback.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
