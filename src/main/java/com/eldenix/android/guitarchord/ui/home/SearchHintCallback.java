/*
 * Closes a progress dialog passed in by the caller and replaces it with a result dialog: a search
 * hint on success, or a database setup error on failure.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class SearchHintCallback implements SimpleCallback {
    final MainActivity activity;
    final ProgressDialog progress;

    /**
     * The caller creates and shows the progress dialog; this class only dismisses it, once, on
     * whichever outcome arrives.
     */
    SearchHintCallback(MainActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onSuccessMayNotMainThread(Object result) {
        // Both outcomes hop to the UI thread, since the callback may arrive on a worker thread and
        // dialogs must be touched on the UI thread.
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.search)
                    .setMessage(R.string.search_hint)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.data_migration_failed_title)
                    .setMessage(R.string.cannot_setup_database)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }
}
