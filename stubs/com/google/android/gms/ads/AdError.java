// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
