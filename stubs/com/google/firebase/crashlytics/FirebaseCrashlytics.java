// Stand-in for Firebase Crashlytics (crash reports): its service cannot be reached here. It keeps
// and logs what the app reports, with only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "CrashReports";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /** What was reported in this process, in order. */
    public final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w(TAG, "recorded exception", throwable);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id: " + id);
    }
}
