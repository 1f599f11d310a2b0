// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread. Result of a full-screen ad load; here always onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
