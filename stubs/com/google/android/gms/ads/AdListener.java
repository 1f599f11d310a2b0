// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread. Banner events; a banner here only ever fails to load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
