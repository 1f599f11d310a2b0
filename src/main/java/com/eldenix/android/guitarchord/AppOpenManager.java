/*
 * Keeps at most one app-open ad loaded and decides at each process ON_START whether to show it or
 * fetch one. The constructor registers this object twice. The activity callbacks keep
 * currentActivity pointing at the last started or resumed activity, and the process observer
 * supplies the moment to show. fetchAd fills appOpenAd and loadTime asynchronously. The show
 * callbacks empty that slot and fetch again, so a shown ad is never reused. isLoadingAd and
 * isShowingAd stop a second load or a second show from starting while one is under way.
 */
package com.eldenix.android.guitarchord;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ads: each time the app comes to the foreground (ON_START of the process lifecycle,
 * dispatched by AppOpenManager_LifecycleAdapter) a loaded ad is shown over the current activity,
 * or else one is fetched for the next time. While the "visible" setting is off (ads removed) no
 * ad is asked for or shown.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenManager.class.getName();
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/2222222222";
    // A loaded ad is shown only within 4 hours of loading; an older one is fetched again.
    private static final long AD_MAX_AGE_MS = 4 * 60 * 60 * 1000L;

    private final MyApplication myApplication;
    /**
     * The ad ready to show. It is null before the first load succeeds, after the ad was shown or
     * failed to show, and after ON_START found ads turned off.
     */
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    /**
     * True from a load request until its callback runs. fetchAd returns early while it is set, so
     * at most one load is in flight.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Activity currentActivity;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!adsVisible()) {
            appOpenAd = null;
            return;
        }
        if (isShowingAd) {
            return;
        }
        // With no fresh ad, or no activity to draw on, nothing is shown this time. The fetched ad
        // waits for the next foreground.
        if (!isAdAvailable() || currentActivity == null) {
            fetchAd();
            return;
        }
        // The callback is set before show so that dismissal or failure resets the state.
        // onAdShowedFullScreenContent marks the ad as on screen, so a later ON_START returns early
        // instead of showing again.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "App-open ad failed to show: " + adError.getMessage());
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    private boolean adsVisible() {
        return myApplication.getSharedPreferences("user-settings", Context.MODE_PRIVATE)
                .getBoolean("visible", true);
    }

    private boolean isAdAvailable() {
        // AD_MAX_AGE_MS is 4 × 60 × 60 × 1000 = 14,400,000 ms. An ad loaded at time t counts as
        // fresh until just before t + 14,400,000, because the test is strictly less than.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_MAX_AGE_MS;
    }

    private void fetchAd() {
        if (isLoadingAd || isAdAvailable() || !adsVisible()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(myApplication, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = System.currentTimeMillis();
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Only the flag is cleared and no retry is scheduled, so the next attempt
                        // comes at the next ON_START or dismissal.
                        isLoadingAd = false;
                        Log.d(TAG, "App-open ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The field is cleared only when it holds this activity, because a newer activity may
        // already have replaced it. A destroyed activity is never kept as the place to show.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
