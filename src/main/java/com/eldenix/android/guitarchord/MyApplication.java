/*
 * Sets up process-wide state when the app starts and keeps it in static fields for other screens.
 * onCreate stores the instance in context and measures external storage. It then opens the Room
 * database only if it is available, and calls setupApp only when DB.db is already set. Otherwise
 * SplashActivity opens the database later and calls migrateIfPossible and setupApp itself.
 * doRestart relaunches the launcher activity and ends the process; SplashActivity uses it when the
 * database could not be opened.
 */
package com.eldenix.android.guitarchord;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.getkeepsafe.relinker.MissingLibraryException;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.HACRenderer;
import com.eldenix.android.guitarchord.utils.SetUpRealm;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getName();
    /**
     * Set first thing in onCreate so that static helpers such as doRestart, and SplashActivity,
     * can reach the application instance.
     */
    public static MyApplication context;
    /**
     * Free and total space of the external files directory in megabytes, written by checkSystem;
     * they stay 0 if the measurement fails.
     */
    public static int storageFree;
    public static int storageTotal;
    public static boolean initDBSuccess = true;
    /**
     * Static and null-checked, so repeated setupApp calls in the same process create it at most
     * once.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {

        context = this;

        // Any Exception from these steps is recorded and swallowed, so super.onCreate still runs
        // and startup continues; the splash screen then finds DB.db missing and handles it.
        try {
            checkSystem();
            DB.setupRoomDBOnlyIfAvailable(this);
            if(DB.db != null) {
                setupApp();
            }
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        super.onCreate();
    }

    /**
     * Starts the launch intent, then kills the current process with System.exit(0). If context,
     * the package manager or the launch intent is null, it returns without doing anything;
     * exceptions are only logged.
     */
    public static void doRestart() {
        try {
            Context ctx = context;
            if (ctx != null) {
                PackageManager pm = ctx.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(ctx.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.getApplicationContext().startActivity(mStartActivity);
                        java.lang.System.exit(0);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Could not Restart");
        }
    }

    public void checkSystem() {
        try {
            // Bytes are divided by 1<<20 (1,048,576) to get megabytes, e.g. 5,368,709,120 bytes
            // becomes 5120. getExternalFilesDir can return null when storage is unavailable, and
            // the exception that follows lands in the catch below.
            storageFree = (int)(new File(getExternalFilesDir(null).toString()).getFreeSpace() / (1<<20));
            storageTotal = (int)(new File(getExternalFilesDir(null).toString()).getTotalSpace() / (1<<20));
            Log.d(TAG, "checkSystem: " + storageFree + "Mb out of " + storageTotal + "MB");
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies data from the Realm store into the new database once per install. The migrated flag
     * is written only after both Realm steps return, so any failure leaves it false and the
     * migration is tried again on the next launch. A ReLinker MissingLibraryException is logged
     * but not sent to Crashlytics.
     */
    public void migrateIfPossible() {
        SharedPreferences migrationPrefs = getSharedPreferences("db-migration", MODE_PRIVATE);
        boolean migrated = migrationPrefs.getBoolean("migrated", false);
        if(migrated) {
            Log.d(TAG, "DB has been migrated!");
        }
        else {
            try {
                Log.d(TAG, "Migrating DB from Realm now!");
                SetUpRealm.setUpRealm(context);
                SetUpRealm.migrateToNewDB(context);
                migrationPrefs.edit().putBoolean("migrated", true).apply();
            }
            catch (MissingLibraryException e) {
                Log.d(TAG, "Failed to migrate from Realm");
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

    /**
     * This can run once from onCreate and again from SplashActivity in the same process. Only the
     * AppOpenManager creation is guarded against the second call.
     */
    public void setupApp() {
        HACRenderer.shared().asyncInit(new SimpleCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccessMayNotMainThread(Object data) {

            }
        });
        API.setupAPI();
        // Initialisation is asynchronous; the listener only logs completion, and nothing here
        // waits for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                Log.d(TAG, "MobileAds initialized");
            }
        });
        Log.v(TAG, "onCreate");
        if (appOpenManager == null) appOpenManager = new AppOpenManager(this);
        Picasso.get().setLoggingEnabled(false);
    }

    private static void logVersion() {
        Log.d(TAG, "Current version: " + DB.db.versionDao().getVersion().version);
    }
}
