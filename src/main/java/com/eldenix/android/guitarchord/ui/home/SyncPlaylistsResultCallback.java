/*
 * Ends a sync-style operation: it dismisses a progress dialog passed in by the caller and shows
 * one of two fixed result dialogs, one for success and one for failure. Both branches post to the
 * UI thread, since the callback may come from a worker thread.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class SyncPlaylistsResultCallback implements SimpleCallback {
    final MainActivity activity;
    final ProgressDialog progress;

    /**
     * The caller creates and shows the progress dialog; this class only dismisses it on whichever
     * outcome arrives.
     */
    SyncPlaylistsResultCallback(MainActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onSuccessMayNotMainThread(Object result) {
        // The result object is ignored, so every success shows the same dialog.
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.preset_color)
                    .setMessage(R.string.press_back_twice_to_exit)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.common_google_play_services_install_title)
                    .setMessage(R.string.cannot_send_app_rating)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }
}
