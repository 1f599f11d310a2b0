/*
 * Wipes playlists, song–playlist rows and favourites on a dialog click, then reports completion in
 * an AlertDialog rather than a toast.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;

/**
 * Any button it is attached to starts the wipe, since neither the dialog nor the button index is
 * checked.
 */
class DeleteAllDataToastListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DeleteAllDataToastListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The DAO calls run in sequence on a background thread; the confirmation is shown on the
        // UI thread only after the last one returns, because dialogs must be built there.
        AsyncTask.execute(() -> {
            DB.db.playlistDao().deleteAll();
            DB.db.songPlaylistDao().deleteAll();
            DB.db.songDao().removeAllFavorites();
            activity.runOnUiThread(() ->
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.done)
                            .setMessage(R.string.deleted_all_data)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show());
        });
    }
}
