/*
 * Reports song-update progress into a caller-owned progress dialog. Each report is logged, and the
 * dialog message is rewritten with the song count and percentage. Exactly 100 percent, an
 * already-latest report or a failure closes the dialog and opens a result dialog from fixed string
 * resources. Dialog work is posted with runOnUiThread, because the reports may arrive on a worker
 * thread.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SongUpdateProgressListener;

class UpdateSongsProgressListener implements SongUpdateProgressListener {
    final SettingFragment fragment;
    final MainActivity activity;
    final ProgressDialog progress;

    /**
     * The fragment serves only to resolve strings through getString, so it must still be attached
     * when a progress report is handled.
     */
    UpdateSongsProgressListener(SettingFragment fragment, MainActivity activity, ProgressDialog progress) {
        this.fragment = fragment;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(int percent, int songCount) {
        Log.d(SettingFragment.TAG, "Progress: " + percent + " (" + songCount + ")");
        activity.runOnUiThread(() -> {
            // For example, 80 songs at 75 percent gives the prefix string followed by "80 (75%)".
            progress.setMessage(fragment.getString(R.string.songs_count_prefix) + songCount + " (" + percent + "%)");
            // Any other percentage just updates the message; the result dialog appears first and
            // the progress dialog closes after it.
            if (percent == 100) {
                new AlertDialog.Builder(activity).
                        setTitle(R.string.reply_title)
                        .setMessage(R.string.restart_app)
                        .setPositiveButton(android.R.string.ok, null).show();
                progress.dismiss();
            }
        });
    }

    @Override
    public void alreadyLatest() {
        activity.runOnUiThread(() -> {
            Log.d(SettingFragment.TAG, "Version is already the latest");
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.reply_title)
                    .setMessage(R.string.playlist_name)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }

    @Override
    public void failed() {
        // On failure the progress dialog is dismissed before the error dialog opens, so the two
        // never stack.
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.common_google_play_services_install_title)
                    .setMessage(R.string.cannot_setup_database)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }
}
