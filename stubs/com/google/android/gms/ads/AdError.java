// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
