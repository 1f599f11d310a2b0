package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Steps the screen tests share: drawer navigation, the app's lists and their rows, a user's own data. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Opens a drawer destination, as its drawer menu item does. */
    static void open(MainActivity main, int destination) {
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the shown list with this id holds n rows and returns it. */
    static RecyclerView waitForRows(View root, int listId, int n) {
        RecyclerView[] found = new RecyclerView[1];
        AppTestSupport.waitFor(n + " rows", () -> {
            RecyclerView list = root.findViewById(listId);
            found[0] = list;
            return list != null && list.isShown() && list.getAdapter() != null
                    && list.getAdapter().getItemCount() == n;
        });
        return found[0];
    }

    static RecyclerView waitForRows(Activity activity, int listId, int n) {
        return waitForRows(activity.getWindow().getDecorView(), listId, n);
    }

    /** Waits until the shown list with this id holds rows with exactly these texts and returns it. */
    static RecyclerView waitForTexts(Activity activity, int listId, int textId, String... expected) {
        AppTestSupport.waitFor("rows " + Arrays.toString(expected), () -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.isShown() && list.getAdapter() != null
                    && texts(list, textId).equals(Arrays.asList(expected));
        });
        return activity.findViewById(listId);
    }

    /** The row view at this position, laid out in the list as a user would see it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every row, in list order. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** What a pull-down on the list does: the refresh layout calls its listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
