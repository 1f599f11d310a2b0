/*
 * Covers the drawer's catalog screens: the badges on the Favourites and Playlists items, the
 * favourites list, the genre and rhythm catalogs with their song counts, and the artist list with
 * its search. Each test starts from a fresh launch through startApp and opens a screen with
 * ScreenSteps.open. For catalog rows it taps one and hands the intent MainActivity started to
 * openSongList. That method builds SongListActivity and checks the type extra, the sorted song
 * titles and the toolbar title. viewDetails then fires the toolbar's view-details action and
 * returns the URL of the ACTION_VIEW intent it starts.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.texts;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForRows;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.ui.home.SongListActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Favourites, the genre and rhythm catalogs and the artists list, each opening its songs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Rebuilt before each test, so each test starts from its own launch and database.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        main = AppTestSupport.startApp();
    }

    @Test
    public void drawerBadgesCountOnOpenAndFavouritesListShowsFavouritedSongs() {
        // The badges are the action views of the menu items. They are fetched once, so the waits
        // below watch the same TextViews that the drawer later updates.
        TextView favouriteBadge = badge(R.id.nav_favorites);
        TextView playlistBadge = badge(R.id.nav_playlists);
        // Runs before the first check, so the empty badges reflect a database with no favourites
        // or user playlists rather than loads still pending from startup.
        ScreenSteps.drainAsyncTasks();
        assertEquals("", favouriteBadge.getText().toString());
        assertEquals("", playlistBadge.getText().toString());

        ScreenSteps.favourite(105, 103);
        ScreenSteps.addUserPlaylists(1);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        AppTestSupport.waitFor("the badges", () -> favouriteBadge.getText().toString().equals("2")
                && playlistBadge.getText().toString().equals("1"));

        ScreenSteps.open(main, R.id.nav_favorites);
        waitForTexts(main, R.id.songListRecycleView, R.id.songItemTitle, "Bên Dòng Sông Quê", "Giấc Mơ Trên Mây");
    }

    @Test
    public void genresShowSongCountsAndOpenTheirSongsAndWebPage() {
        ScreenSteps.open(main, R.id.nav_genres);
        RecyclerView list = waitForTexts(main, R.id.playlistRecyleView, R.id.playlistItemName,
                "Nhạc Thiếu Nhi", "Nhạc Trẻ", "Nhạc Vàng");
        // The counts line up with the names in the order above: 2, 5 and 3 songs.
        assertEquals(Arrays.asList("2", "5", "3"), texts(list, R.id.playlistItemSongCount));

        // Row 2 is the third name in the list, so the song list that opens must be for that genre.
        row(list, 2).performClick();
        SongListActivity songs = openSongList("genre", "Nhạc Vàng",
                "Bên Dòng Sông Quê", "Hà Nội Mùa Thu Vắng", "Tình Ca Phố Cũ");
        assertEquals("https://chords.example/genre/v/2/nhacvang", viewDetails(songs));
    }

    @Test
    public void rhythmsShowSongCountsAndOpenTheirSongsAndWebPage() {
        ScreenSteps.open(main, R.id.nav_rhythms);
        RecyclerView list = waitForTexts(main, R.id.playlistRecyleView, R.id.playlistItemName,
                "Ballad", "Bolero", "Pop", "Slow");
        assertEquals(Arrays.asList("2", "3", "2", "3"), texts(list, R.id.playlistItemSongCount));

        row(list, 0).performClick();
        SongListActivity songs = openSongList("rhythm", "Ballad", "Canon Cho Em", "Chiều Trên Phố Nhỏ");
        assertEquals("https://chords.example/rhythm/v/ballad", viewDetails(songs));
    }

    @Test
    public void artistSearchIgnoresAccentsAndOpensTheArtistsSongs() {
        ScreenSteps.open(main, R.id.nav_artists);
        // All 8 artists must be loaded before filtering; otherwise the empty result below could
        // come from a list that had not loaded yet.
        waitForRows(main, R.id.artistRecyleView, 8);
        EditText search = main.findViewById(R.id.artistItemListSearch);
        search.setText("zzz");
        // A term that matches nothing must empty the adapter. This shows the filter acts before
        // the accented term is tried.
        AppTestSupport.waitFor("no artist", () ->
                ((RecyclerView) main.findViewById(R.id.artistRecyleView)).getAdapter().getItemCount() == 0);
        // "đức" is found through the name without accents, "pham duc long".
        search.setText("đức");
        RecyclerView list = waitForTexts(main, R.id.artistRecyleView, R.id.artistName, "Phạm Đức Long");

        // After the search only one artist row is left, at position 0.
        row(list, 0).performClick();
        SongListActivity songs = openSongList("artist", "Phạm Đức Long",
                "Bên Dòng Sông Quê", "Hà Nội Mùa Thu Vắng", "Tình Ca Phố Cũ");
        assertEquals("https://chords.example/artist/203/pham-duc-long", viewDetails(songs));
    }

    private TextView badge(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The cast holds only while the item's action view is a TextView; any other view type
        // throws ClassCastException here.
        return (TextView) nav.getMenu().findItem(item).getActionView();
    }

    /** Starts the song list the tapped row asked for and waits for its title and songs. */
    private SongListActivity openSongList(String type, String title, String... songTitles) {
        // Takes the activity that the tapped row started. If the tap started none, this is null
        // and the next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        SongListActivity songs = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
        List<String> shown = texts(waitForRows(songs, R.id.songListRecycleView, songTitles.length), R.id.songItemTitle);
        // The titles are sorted before the comparison, so callers pass songTitles in sorted order,
        // and the list's own order is not checked.
        Collections.sort(shown);
        assertEquals(Arrays.asList(songTitles), shown);
        Toolbar toolbar = songs.findViewById(R.id.toolbar);
        // The title may be set after the rows arrive, so it is polled. String.valueOf turns a null
        // title into "null", which never matches.
        AppTestSupport.waitFor("the title", () -> title.equals(String.valueOf(toolbar.getTitle())));
        return songs;
    }

    /** Picks "view details" and returns the web page it opens. */
    private String viewDetails(SongListActivity songs) {
        Toolbar toolbar = songs.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item's handler as if it were tapped. The flag 0
        // asks for no special behaviour.
        toolbar.getMenu().performIdentifierAction(R.id.actionMenuViewDetails, 0);
        // If the action started no activity, this is null and the next assertion throws.
        Intent web = shadowOf(songs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        return web.getDataString();
    }
}
