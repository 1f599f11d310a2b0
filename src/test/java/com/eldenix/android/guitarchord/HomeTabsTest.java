/*
 * Drives the home screen's tabs after a fresh launch. The tests use tab 0 for the staff-pick grid,
 * 1 for latest songs, 2 for favourites, 3 for recent and 4 for random. Helpers open a grid tile
 * into SongListActivity and check the intent's type and listId, rebuild the popular tab by
 * switching tabs, and read a tile's image string from its view holder. Database setup and checks
 * go through query, off the main thread, and each wait runs the main looper until the expected
 * rows or text show.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.texts;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.ui.home.PopularItemRecyclerViewAdapter;
import com.eldenix.android.guitarchord.ui.home.SongListActivity;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

/** The home tabs: staff picks, latest, favourites, recent and random songs, and their rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Prefix of android.resource URIs for bundled drawables; a drawable name is appended to it
     * when comparing tile images.
     */
    private static final String COVER = "android.resource://com.eldenix.android.guitarchord/drawable/";

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    private static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    private static SongListActivity openStaffPick(MainActivity main, int position, int listId) {
        // 11 tiles is the full grid. Waiting for it first makes sure the clicked position is
        // bound.
        RecyclerView grid = waitForRows(main, R.id.popularRecyclerView, 11);
        row(grid, position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("popularList", intent.getStringExtra("type"));
        // getIntExtra falls back to 0, so a missing listId extra fails this check.
        assertEquals(listId, intent.getIntExtra("listId", 0));
        return Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
    }

    /** Waits until the grid cached the database's staff picks, then has the grid built anew from them. */
    private static void reloadGridFromCache(MainActivity main) {
        waitForRows(main, R.id.popularRecyclerView, 11);
        // If the grid were rebuilt before this cache key exists, the new grid would be built
        // without the cached list.
        waitFor("the staff picks cached", () -> main.getSharedPreferences("cache", Context.MODE_PRIVATE)
                .contains("cached_staff_pick_playlists"));
        reshowGrid(main);
    }

    /** The popular tab is built anew on each selection and reads the cache: waits for the new grid. */
    private static void reshowGrid(MainActivity main) {
        // The old view is kept so that a different view instance can prove the grid was rebuilt,
        // not just shown again.
        View old = main.findViewById(R.id.popularRecyclerView);
        // Leaving tab 0 and coming back makes the popular tab build its grid again.
        selectTab(main, 1);
        selectTab(main, 0);
        waitFor("a new grid", () -> main.findViewById(R.id.popularRecyclerView) != old);
    }

    private static String tileImage(RecyclerView grid, int position) {
        // row is called first so that the view holder lookup below finds a bound row at that
        // position. There, mItem.description holds the tile's image URI, which the tests compare
        // with COVER.
        row(grid, position);
        return ((PopularItemRecyclerViewAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position))
                .mItem.description;
    }

    @Test
    public void staffPickOpensItsSongsInPlaylistOrder() {
        MainActivity main = AppTestSupport.startApp();
        // Position 1 of the default grid is "Du Ca".
        SongListActivity list = openStaffPick(main, 1, 55002);

        // The titles are compared unsorted, so the playlist's own order is checked.
        RecyclerView songs = waitForRows(list, R.id.songListRecycleView, 3);
        assertEquals(Arrays.asList("Chiều Trên Phố Nhỏ", "Bên Dòng Sông Quê", "Tình Ca Phố Cũ"),
                texts(songs, R.id.songItemTitle));
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        waitFor("the playlist name as title", () -> "Du Ca".equals(String.valueOf(toolbar.getTitle())));
    }

    @Test
    public void theShownTabLeavesWithTheHomeScreen() {
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        Fragment screens = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Only SettingFragment is among the child fragments, so the tab fragment left with the
        // home screen rather than staying hidden.
        assertEquals("[SettingFragment]", screens.getChildFragmentManager().getFragments().stream()
                .map(f -> f.getClass().getSimpleName()).collect(Collectors.toList()).toString());
        // Going back must build the grid again with all 11 tiles.
        main.onBackPressed();
        waitForRows(main, R.id.popularRecyclerView, 11);
    }

    @Test
    public void latestTileListsTheNewestSongs() {
        MainActivity main = AppTestSupport.startApp();
        reloadGridFromCache(main);
        // After the reload, tile 0 is the latest songs list, which carries listId -4.
        SongListActivity list = openStaffPick(main, 0, -4);

        RecyclerView songs = waitForRows(list, R.id.songListRecycleView, 10);
        // The newest song, id 110, must be on top.
        assertEquals("Tình Ca Phố Cũ", texts(songs, R.id.songItemTitle).get(0));
    }

    @Test
    public void gridShowsTheStaffPicksOfTheDatabaseOnceCached() {
        MainActivity main = AppTestSupport.startApp();
        reloadGridFromCache(main);
        // The database's staff picks have bundled covers; the built-in lists are kept.
        RecyclerView grid = waitForRows(main, R.id.popularRecyclerView, 11);
        assertEquals(Arrays.asList("Bài hát mới", "Du Ca", "Hot trong tháng", "Hot trong tuần"),
                texts(grid, R.id.popularItemName).subList(0, 4));
        // Tile 1 must show the bundled drawable playlist1 as its cover.
        assertEquals(COVER + "playlist1", tileImage(grid, 1));

        // A cache that does not parse falls back to the database list.
        main.getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                .putString("cached_staff_pick_playlists", "[{\"name\":\"no id\"}]").commit();
        reshowGrid(main);
        grid = waitForRows(main, R.id.popularRecyclerView, 11);
        // Index 10 is the last of the 11 tiles, and its cover must come from the database list.
        assertEquals("Vòng Canon", texts(grid, R.id.popularItemName).get(10));
        assertEquals(COVER + "playlist3", tileImage(grid, 10));
    }

    @Test
    public void favouriteButtonPutsTheSongInTheFavouritesTab() {
        MainActivity main = AppTestSupport.startApp();
        selectTab(main, 2);
        waitFor("the empty favourites text", () -> {
            TextView text = main.findViewById(R.id.songListText);
            // isShown is checked too, because the text view can exist while it is hidden.
            return text != null && text.isShown()
                    && text.getText().toString().equals(main.getString(R.string.empty_song_list));
        });

        selectTab(main, 1);
        RecyclerView latest = waitForRows(main, R.id.songListRecycleView, 10);
        // Row 0 of the latest list is song 110, as the wait below expects.
        row(latest, 0).findViewById(R.id.songItemFavoriteButton).performClick();
        waitFor("song 110 saved as favourite",
                () -> query(() -> DB.db.songDao().getById(110)).favorited_at != null);
        // A new favourite is marked FAVORITE_NEED_SYNC, not just given a timestamp.
        assertEquals(Song.FAVORITE_NEED_SYNC, query(() -> DB.db.songDao().getById(110)).favorite_sync);

        selectTab(main, 2);
        // Exactly one row: the song favourited above.
        RecyclerView favourites = waitForRows(main, R.id.songListRecycleView, 1);
        assertEquals(Collections.singletonList("Tình Ca Phố Cũ"), texts(favourites, R.id.songItemTitle));

        // A second tap takes it out again.
        row(favourites, 0).findViewById(R.id.songItemFavoriteButton).performClick();
        waitFor("song 110 no longer favourite",
                () -> query(() -> DB.db.songDao().getById(110)).favorited_at == null);
    }

    @Test
    public void recentTabListsViewedSongsLatestFirstAndRandomTabAll() {
        MainActivity main = AppTestSupport.startApp();
        // Viewing times are written straight to the database: 1000 ms for song 103 and 2000 ms for
        // song 105. The later time, song 105, must come first.
        query(() -> {
            Song older = DB.db.songDao().getById(103);
            older.last_viewed_at = new Date(1000);
            Song newer = DB.db.songDao().getById(105);
            newer.last_viewed_at = new Date(2000);
            DB.db.songDao().updateSongs(older, newer);
            return null;
        });

        selectTab(main, 3);
        RecyclerView recent = waitForRows(main, R.id.songListRecycleView, 2);
        assertEquals(Arrays.asList("Giấc Mơ Trên Mây", "Bên Dòng Sông Quê"), texts(recent, R.id.songItemTitle));

        selectTab(main, 4);
        // The random tab must fill 10 rows.
        waitForRows(main, R.id.songListRecycleView, 10);
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        MainActivity main = AppTestSupport.startApp();
        selectTab(main, 1);
        waitForRows(main, R.id.songListRecycleView, 10);
        query(() -> {
            Song song = new Song();
            // The new song is inserted straight into the database while the latest tab is showing.
            // The lyric is stored in the form Helpers.encodeLyric produces.
            song.id = 120;
            song.title = "Bài Mới";
            song.lyric = Helpers.encodeLyric("[C]La la");
            DB.db.songDao().insertSong(song);
            return null;
        });

        // Going back to the tab shows the list it already holds.
        selectTab(main, 0);
        selectTab(main, 1);
        // Still 10 rows: selecting the tab again does not query the database again.
        waitForRows(main, R.id.songListRecycleView, 10);

        ScreenSteps.pullToRefresh(main.findViewById(R.id.pullToRefresh));
        // Pull to refresh queries again, so 11 rows appear with the new song on top.
        RecyclerView latest = waitForRows(main, R.id.songListRecycleView, 11);
        assertEquals("Bài Mới", texts(latest, R.id.songItemTitle).get(0));
    }

    @Test
    public void longPressMenuSharesTheSong() {
        MainActivity main = AppTestSupport.startApp();
        selectTab(main, 1);
        RecyclerView latest = waitForRows(main, R.id.songListRecycleView, 10);
        // The long press must land on the row's clickable view to open the menu.
        row(latest, 1).findViewById(R.id.songItemClickableView).performLongClick();

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertEquals(Arrays.asList(main.getString(R.string.add_to_playlist), main.getString(R.string.share)),
                Arrays.asList(shadowOf(menu).getItems()[0].toString(), shadowOf(menu).getItems()[1].toString()));
        // Item 1 is share, as checked above.
        shadowOf(menu).clickOnItem(1);

        waitFor("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mẹ Ru Con Ngủ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must contain the path of song 109, the song in row 1.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/song/109/"));
    }
}
