// Stand-in for Facebook Login (com.facebook): its sign-in service cannot be reached here. A tap on
// LoginButton reports an error to the registered callback; only tests sign in, through
// LoginButton.signInForTests(token), which hands a LoginResult to the registered callback. Sign-in here starts no activity, so no activity result is
// one of its own: onActivityResult returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
