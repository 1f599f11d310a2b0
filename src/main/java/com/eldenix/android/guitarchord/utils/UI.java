/*
 * Shared song actions: adding a song to a playlist chosen in a picker dialog, and sharing a song's
 * link through the system chooser. The playlist insert runs on a background task, and its outcome
 * is shown back on the activity's UI thread.
 */
package com.eldenix.android.guitarchord.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.ui.home.PlaylistFragment;
import com.eldenix.android.guitarchord.ui.home.PlaylistListActionListener;
import com.eldenix.android.guitarchord.ui.home.SongListActionListener;

import java.util.Date;

public class UI {
    /**
     * The picker fragment is shown before its listener is attached. Picking a playlist inserts a
     * SongPlaylist row marked playlist_sync 1 on a background task.
     */
    public static void addToPlaylist(AppCompatActivity a, final int songId, final SongListActionListener songListActionListener) {
        final PlaylistFragment playlistFragment = PlaylistFragment.newInstance(true);
        playlistFragment.show(a.getSupportFragmentManager(), "select-playlist");
        playlistFragment.setPlaylistListActionListener(new PlaylistListActionListener() {
            @Override
            public void onPlaylistSelected(int playlistId) {
                AsyncTask.execute(() -> {
                    SongPlaylist sp = new SongPlaylist();
                    sp.created_at = new Date();
                    sp.song_id = songId;
                    sp.playlist_id = playlistId;
                    sp.playlist_sync = 1;
                    try {

                        // On success the picker closes, a toast confirms, and the optional
                        // listener is told the song and playlist ids. A SQLiteConstraintException
                        // is reported as the song already being in that playlist, and the picker
                        // stays open.
                        DB.db.songPlaylistDao().insertSongPlaylist(sp);
                        a.runOnUiThread(() -> {
                            playlistFragment.dismiss();
                            Toast.makeText(a, R.string.added_to_playlist, Toast.LENGTH_LONG).show();
                            if (songListActionListener != null) songListActionListener.didAddToPlaylist(songId, playlistId);
                        });
                    } catch (SQLiteConstraintException e) {
                        a.runOnUiThread(() -> Toast.makeText(a, R.string.song_already_in_playlist, Toast.LENGTH_LONG).show());
                    }
                });
            }
        });
    }

    /**
     * Sends the song title as the subject and s.getUrl() as the plain-text body through a chooser
     * titled "Share", so the receiving app is picked each time.
     */
    public static void shareSong(Context a, Song s) {
        Intent send = new Intent(Intent.ACTION_SEND);

        send.setType("text/plain");
        //noinspection deprecation
        send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        send.putExtra(Intent.EXTRA_SUBJECT, s.title);
        send.putExtra(Intent.EXTRA_TEXT, s.getUrl());
        a.startActivity(Intent.createChooser(send, "Share"));
    }
}
