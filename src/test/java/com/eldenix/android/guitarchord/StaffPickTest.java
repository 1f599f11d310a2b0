/*
 * Checks that the start refreshes the staff-pick playlists from the Online test server and that
 * the popular grid shows the new list. The database is read through songsOf and the playlist DAO.
 * The grid is then checked on three levels: its cached JSON in the "cache" preferences, its row
 * count, and the item behind the "Indie Việt" tile.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.ui.home.PopularItemRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The staff-pick playlists refresh at start and the popular grid shows the refreshed list. */
@RunWith(RobolectricTestRunner.class)
public class StaffPickTest {
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Test
    public void startRefreshesTheStaffPicksAndTheGridShowsThem() {
        MainActivity main = AppTestSupport.startApp();
        OnlineSteps.waitForStaffPicks();
        // The server's "Indie Việt" also holds song 112; its built-in lists come along.
        assertEquals(Arrays.asList(105, 108, 102, 112), songsOf(55753));
        assertEquals(Arrays.asList(114, 113, 112, 111, 110), songsOf(-4));
        assertEquals(Arrays.asList(106, 102, 101), songsOf(-1));
        // A built-in list has a null description after the refresh.
        assertEquals(null, query(() -> DB.db.playlistDao().getById(-1)).description);

        // The grid reloads on the refresh event and caches the new list for its next showing.
        SharedPreferences cache = main.getSharedPreferences("cache", Context.MODE_PRIVATE);
        // The server gives playlist 55753 this cover URL, which the grid item later carries as its
        // description.
        String cover = online.server.baseUrl() + "/cover/55753.png";
        // The cache is written when the grid reloads, so this waits for the reload itself, not
        // just the database refresh.
        waitFor("the grid's reload", () -> cache.getString("cached_staff_pick_playlists", "").contains(cover));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Moving to tab 1 and back to tab 0 shows the popular grid again, and it is then built
        // from the refreshed list.
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = ScreenSteps.waitForRows(main, R.id.popularRecyclerView,
                query(() -> DB.db.playlistDao().getStaffPickPlaylists().size()));
        String shown = null;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Called for each position before its holder is read; findViewHolderForAdapterPosition
            // returns null for a position with no bound view.
            ScreenSteps.row(grid, i);
            PopularItemRecyclerViewAdapter.ViewHolder tile =
                    (PopularItemRecyclerViewAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(i);
            if (tile.mName.getText().toString().equals("Indie Việt"))
                shown = tile.mItem.description;
        }
        // If no tile is named "Indie Việt", shown stays null and this fails.
        assertEquals(cover, shown);
    }

    private static List<Integer> songsOf(int playlistId) {
        // Collects the song ids in the order the DAO returns the playlist's rows.
        List<Integer> songs = new ArrayList<>();
        for (SongPlaylist sp : query(() -> DB.db.songPlaylistDao().getByPlaylistId(playlistId)))
            songs.add(sp.song_id);
        return songs;
    }
}
