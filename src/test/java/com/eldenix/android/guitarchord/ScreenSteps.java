package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Steps the screen tests share: drawer navigation, reading list rows, a user's own data. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Opens a drawer destination, as its drawer menu item does. */
    static void open(MainActivity main, int destination) {
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the given view in each laid-out row of a list, top to bottom. */
    static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Waits until the activity's list shows exactly these rows and returns the list. */
    static RecyclerView waitForRows(Activity activity, int listId, int textId, String... rows) {
        AppTestSupport.waitFor("rows " + Arrays.toString(rows), () ->
                rowTexts(activity.findViewById(listId), textId).equals(Arrays.asList(rows)));
        return activity.findViewById(listId);
    }

    /** Waits until the work queued so far through AsyncTask.execute (one queue) has run. */
    static void drainAsyncTasks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.execute(() -> done.set(true));
        AppTestSupport.waitFor("queued background work", done::get);
    }

    static void favourite(int... songIds) {
        query(() -> {
            for (int id : songIds) {
                Song song = DB.db.songDao().getById(id);
                song.favorited_at = new Date();
                DB.db.songDao().updateSongs(song);
            }
            return null;
        });
    }

    /** Adds the user's own playlists, each holding the given songs. */
    static void addUserPlaylists(int count, int... songIds) {
        query(() -> {
            for (int i = 0; i < count; i++) {
                Playlist playlist = new Playlist();
                playlist.name = "Mine " + i;
                playlist.created_at = new Date();
                DB.db.playlistDao().insertPlaylists(playlist);
            }
            for (Playlist playlist : DB.db.playlistDao().getUserPlaylists()) {
                for (int id : songIds) {
                    SongPlaylist row = new SongPlaylist();
                    row.playlist_id = playlist.id;
                    row.song_id = id;
                    row.created_at = new Date();
                    DB.db.songPlaylistDao().insertSongPlaylist(row);
                }
            }
            return null;
        });
    }
}
