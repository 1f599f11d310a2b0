// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread. A request carries nothing the stand-in uses.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code of a load the ad service had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
