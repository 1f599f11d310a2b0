/*
 * Drives a caller-owned progress dialog from a song-update style progress listener. Each progress
 * report is logged and rewrites the dialog message. Reaching 100 percent, an already-latest report
 * or a failure closes the dialog and shows a result dialog built from fixed string resources. All
 * UI work is posted with runOnUiThread, because the reports may come from a worker thread.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.utils.SongUpdateProgressListener;

class SyncPlaylistsProgressListener implements SongUpdateProgressListener {
    final SettingFragment fragment;
    final MainActivity activity;
    final ProgressDialog progress;

    /**
     * The fragment is used only to resolve strings with getString, which throws if the fragment
     * has been detached when an update runs.
     */
    SyncPlaylistsProgressListener(SettingFragment fragment, MainActivity activity, ProgressDialog progress) {
        this.fragment = fragment;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(int percent, int songCount) {
        Log.d(SettingFragment.TAG, "Progress: " + percent + " (" + songCount + ")");
        activity.runOnUiThread(() -> {
            // For example, 12 songs at 50 percent gives the prefix string followed by "12 (50%)".
            progress.setMessage(fragment.getString(R.string.sync_playlists_now) + songCount + " (" + percent + "%)");
            // Only exactly 100 counts as done; the result dialog is built before the progress
            // dialog is dismissed.
            if (percent == 100) {
                new AlertDialog.Builder(activity).
                        setTitle(R.string.split_column)
                        .setMessage(R.string.summary_collapsed_preference_list)
                        .setPositiveButton(android.R.string.ok, null).show();
                progress.dismiss();
            }
        });
    }

    @Override
    public void alreadyLatest() {
        // The log line runs inside the posted block, so it is written on the UI thread rather than
        // the reporting thread.
        activity.runOnUiThread(() -> {
            Log.d(SettingFragment.TAG, "Version is already the latest");
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.split_column)
                    .setMessage(R.string.rhythms)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }

    @Override
    public void failed() {
        activity.runOnUiThread(() -> {
            progress.dismiss();
            new AlertDialog.Builder(activity).
                    setTitle(R.string.data_migration_failed_title)
                    .setMessage(R.string.cannot_sync)
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }
}
