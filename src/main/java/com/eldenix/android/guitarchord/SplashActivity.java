/*
 * Startup screen that opens the database before entering the app. After a 100 ms delay it shows a
 * please-wait message and opens the Room database on a background thread. Back on the UI thread,
 * checkSetup decides the outcome. If the database failed, a dialog offers a restart or a report
 * page and the splash stays open. Otherwise it migrates Realm data, runs setupApp, then starts
 * MainActivity and finishes. checkSetup also keeps a device ID and a count of failed starts in the
 * debug-empty-db preferences.
 */
package com.eldenix.android.guitarchord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.utils.HACRenderer;

import java.util.UUID;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A handler to add delay time before switching to the app's main screen
        final Activity activity = this;
        // Handler() binds to the looper of the creating thread, here the main thread, so run()
        // executes on the UI thread after 100 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ((TextView)findViewById(R.id.splashScreenTextView)).setText(R.string.please_wait_splashscreen);

                // AsyncTask.execute moves database setup off the UI thread. A failure is only
                // recorded here; checkSetup then finds DB.db null.
                AsyncTask.execute(() -> {
                   try {
                       DB.setupRoomDB(MyApplication.context);
                   }
                   catch (Exception e) {
                       FirebaseCrashlytics.getInstance().recordException(e);
                       e.printStackTrace();
                   }
                   // Back on the UI thread, since showing the dialog and starting activities must
                   // happen there.
                   activity.runOnUiThread(() -> {
                       try {
                           // Returning leaves the splash open behind the failure dialog, and
                           // MainActivity is not started.
                           if(checkSetup()){
                               return;
                           }
                           else {
                               MyApplication.context.migrateIfPossible();
                               MyApplication.context.setupApp();
                           }
                       }
                       catch (Exception e) {
                           FirebaseCrashlytics.getInstance().recordException(e);
                           e.printStackTrace();
                       }
                       // Reached even if migration or setup threw, because the catch above falls
                       // through.
                       Intent intent = new Intent(activity, MainActivity.class);
                       startActivity(intent);
                       finish();
                   });
                });
            }
        }, 100); // 0.1 second
    }


    /**
     * Returns true when the database failed to open and the failure dialog is shown, false
     * otherwise. The device ID is created on the first call and reused on later launches.
     * restartCount persists across launches.
     */
    private boolean checkSetup() {
        SharedPreferences debugPrefs = getSharedPreferences("debug-empty-db", MODE_PRIVATE);
        String deviceId = debugPrefs.getString("deviceID", null);
        int restartCount = debugPrefs.getInt("restartCount", 0);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            debugPrefs.edit().putString("deviceID", deviceId).apply();
        }

        boolean dbOk = (DB.db != null);
        if (!dbOk) {
            Log.e(TAG, "Room DB is not ready!");
            // Counts failed starts across launches; for example, two failed launches leave 2.
            debugPrefs.edit().putInt("restartCount", restartCount + 1).apply();
            long dalvikSize = HACRenderer.shared().availHeapSizeInMB;
            long freeSize = MyApplication.storageFree;
            long totalSize = MyApplication.storageTotal;
            DB.debugLog.toString();
            // Pressing either button also dismisses the dialog, so the dismiss listener restarts
            // the app after any button or a back press.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.db_init_failed_title)
                    .setMessage(R.string.db_init_failed_message)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            MyApplication.doRestart();
                        }
                    })
                    .setPositiveButton(R.string.restart_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.doRestart();
                        }
                    })
                    .setNegativeButton(R.string.contact_admin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chords-site.example/report"));
                            startActivity(browserIntent);
                        }
                    })
                    .show();
            return true;
        }
        else if(restartCount > 0 && restartCount != 987) {
            // 987 marks that the recovery after a failed start has been handled
            debugPrefs.edit().putInt("restartCount", 987).apply();
            long dalvikSize = HACRenderer.shared().availHeapSizeInMB;
            long freeSize = MyApplication.storageFree;
            long totalSize = MyApplication.storageTotal;
            DB.debugLog.toString();
        }
        return false;
    }
}
