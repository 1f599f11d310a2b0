/*
 * Drives the song detail activity under Robolectric and checks what it hands to song.html through
 * its SONG_DETAIL bridge: lyric HTML, chord data, key, rhythm, singers and saved settings. One
 * test reaches the page from the latest-songs tab; the rest open it by id after launchSplash.
 * Bridge callbacks are called directly as the page script would, and the page is reopened to read
 * back what was stored. Menu items are picked through pick, and the test then checks the database,
 * toasts, icons, recorded intents, fragments and the last evaluated JavaScript.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForRows;
import static com.eldenix.android.guitarchord.SongPageSteps.bridge;
import static com.eldenix.android.guitarchord.SongPageSteps.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.ui.home.HowToFragment;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The song page (SCOPE 4): what it shows, what it saves, its menu. */
@RunWith(RobolectricTestRunner.class)
public class SongPageTest {
    @Before
    public void setUp() {
        // Every test starts against a loopback port where no server is expected to answer, so
        // anything the page asks the network for fails instead of reaching a real server.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    /** Picks an item of the song page's toolbar menu as a tap on it does. */
    private static void pick(Activity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns false when no enabled item with that id handled the
        // action, so a menu that lost the item fails here rather than later.
        assertTrue(menu.performIdentifierAction(itemId, 0));
        // Runs whatever the menu action queued on the main looper, so its intents, dialogs and
        // JavaScript exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Song song(int id) {
        // Each call reads the row again, so a test sees writes the page made after an earlier
        // read.
        return query(() -> DB.db.songDao().getById(id));
    }

    /**
     * Collects the alias of each object in the chord JSON array, in array order; a non-array or an
     * entry without alias makes it throw instead of returning a partial list.
     */
    private static List<String> aliases(String chordsData) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(chordsData).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("alias").getAsString());
        }
        return names;
    }

    @Test
    public void openingASongFromTheLatestListShowsItAndRecordsTheView() {
        // startApp rather than launchSplash, because this test needs MainActivity's tabs to reach
        // the song through a list row.
        MainActivity main = AppTestSupport.startApp();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds the latest list; the click does not build the page, it only records an
        // intent, which is read back on the next line.
        row(waitForRows(main, R.id.songListRecycleView, 10), 0).findViewById(R.id.songItemClickableView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        int songId = intent.getIntExtra("songId", 0);
        // Checked before the page opens, so the non-null value afterwards can only come from the
        // page recording the view.
        assertNull(song(songId).last_viewed_at);

        // Opened with the row's own intent, so the extras the list sends are exactly what the page
        // receives.
        SongDetailActivity page = SongPageSteps.open(intent);
        Song song = song(songId);
        assertNotNull(song.last_viewed_at);
        assertEquals(song.title, page.getTitle().toString());
        SongDetail detail = bridge(page);
        // The lyric line by line, each chord as a span the page can transpose.
        String firstLine = song.getLyric().split("\n")[0];
        // Relies on the first lyric line starting with a bracketed chord: for "[Am]One"
        // indexOf(']') is 3 and substring(1, 3) gives "Am".
        String firstChord = firstLine.substring(1, firstLine.indexOf(']'));
        assertTrue(detail.html().startsWith("<div class=\"line\"><span class=\"chord\" data-chord=\""
                + firstChord + "\">" + firstChord + "</span>"));
        // The HTML starts with a line div, so the split yields an empty first piece plus one piece
        // per div; a 4-line lyric gives 5 pieces, hence the minus one.
        assertEquals(song.getLyric().split("\n").length, detail.html().split("<div class=\"line\">").length - 1);
        // Every chord of the lyric (all known to the seed tables), in order of first appearance.
        Set<String> used = new LinkedHashSet<>();
        // Group 1 is the text between each [ and ]; the LinkedHashSet keeps first-seen order and
        // drops repeats, so [C]..[G]..[C] gives C, G.
        Matcher chord = Pattern.compile("\\[([^\\]]+)\\]").matcher(song.getLyric());
        while (chord.find()) {
            used.add(chord.group(1));
        }
        assertEquals(new ArrayList<>(used), aliases(detail.getChordsData()));
        // The page's key is expected to be the song's first chord.
        assertEquals(firstChord, detail.getKey());
        assertEquals(query(() -> DB.db.rhythmDao().getBySongId(songId)).name, detail.getRhythm());
        JsonArray performs = JsonParser.parseString(detail.getSingers()).getAsJsonArray();
        // Only the first perform's first singer is checked, and only for a non-empty name; an
        // empty performs array would throw at get(0).
        assertFalse(performs.get(0).getAsJsonObject().getAsJsonArray("singers").get(0).getAsJsonObject()
                .get("name").getAsString().isEmpty());
    }

    @Test
    public void pageSettingsAndNotesComeBackWhenTheSongOpensAgain() {
        AppTestSupport.launchSplash();
        SongDetail detail = bridge(SongPageSteps.open(103));
        // Defaults before anything is saved for this song: no transpose and font size 15.
        assertEquals(0, detail.getUserTranspose());
        assertEquals(15, detail.getFontSize());
        // What song.html calls when the user changes them.
        detail.onTransposeChanged(-2);
        detail.onSpeedChanged(3);
        detail.onFontSizeChanged(19);
        detail.onInstrumentChanged("ukulele");
        detail.saveNotes("capo 2");
        // The wait covers only the two values on the song row; font size, instrument and notes are
        // checked only after reopening.
        waitFor("the transpose and speed to be saved", () -> {
            Song song = song(103);
            // Both fields are boxed, so the null checks must come first or the == comparison would
            // unbox a null and throw.
            return song.user_transpose != null && song.user_transpose == -2
                    && song.user_speed != null && song.user_speed == 3;
        });

        // A new activity and bridge, so these values can only come from storage, not from the
        // first page's memory.
        SongDetail again = bridge(SongPageSteps.open(103));
        assertEquals(-2, again.getUserTranspose());
        assertEquals(3, again.getUserSpeed());
        assertEquals(19, again.getFontSize());
        assertEquals("ukulele", again.getInstrument());
        assertEquals("capo 2", again.getNotes());
        // Notes belong to one song; font size and instrument to every song.
        SongDetail other = bridge(SongPageSteps.open(104));
        // Notes of a song never edited read back as an empty string, not null.
        assertEquals("", other.getNotes());
        assertEquals(0, other.getUserTranspose());
        assertEquals(19, other.getFontSize());
    }

    @Test
    public void favouriteFromTheMenuIsSavedAndShownAndCanBeUndone() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = SongPageSteps.open(104);
        // Song 104 starts out not favourited; this first pick adds it.
        pick(page, R.id.songMenuFavorite);
        // The toast follows the database write.
        waitFor("the favourite to be saved", () -> page.getString(R.string.added_to_farovite)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Read after the toast, which the page shows only once the write is done.
        assertNotNull(song(104).favorited_at);
        assertEquals(Song.FAVORITE_NEED_SYNC, song(104).favorite_sync);
        // getCreatedFromResId tells which drawable resource the icon was built from, the only way
        // here to tell the two stars apart.
        assertEquals(R.drawable.ic_star_highlighted, shadowOf(favouriteItem(page).getIcon()).getCreatedFromResId());

        // A song opened as a favourite starts with the highlighted star.
        SongDetailActivity again = SongPageSteps.open(104);
        assertEquals(R.drawable.ic_star_highlighted, shadowOf(favouriteItem(again).getIcon()).getCreatedFromResId());
        pick(again, R.id.songMenuFavorite);
        // The toast is looked up through the first page's getString; it is the same string
        // resource on either activity.
        waitFor("the favourite to be removed", () -> page.getString(R.string.removed_from_favorite)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(song(104).favorited_at);
        // Checked on the second page, the one whose item was tapped, so the icon must change in
        // place without reopening.
        assertEquals(R.drawable.ic_star, shadowOf(favouriteItem(again).getIcon()).getCreatedFromResId());
    }

    private static MenuItem favouriteItem(Activity activity) {
        // Looked up afresh on every call, so it returns the icon the activity set most recently.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.songMenuFavorite);
    }

    @Test
    public void menuOpensThePlaylistPickerAndTheSongsReportAndWebPages() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = SongPageSteps.open(106);
        Song song = song(106);
        pick(page, R.id.songMenuAddToPlaylist);
        // The playlist picker is a fragment added under the tag "select-playlist", not a new
        // activity.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("select-playlist"));

        pick(page, R.id.songMenuReport);
        // getNextStartedActivity removes the oldest recorded start, so each menu pick must be
        // followed by its own read in the same order.
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        // The report opens as a plain ACTION_VIEW of the song's report URL; the view-on-web item
        // below is checked only by its data string.
        assertEquals(song.getReportUrl(), report.getDataString());

        pick(page, R.id.songMenuViewOnWeb);
        assertEquals(song.getUrl(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void hideChordsPanelControlAndAutoScrollHelpActOnThePage() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = SongPageSteps.open(107);
        pick(page, R.id.songMenuToggleHideChords);
        // getLastEvaluatedJavascript keeps only the latest script, so each check must come
        // straight after its own pick.
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.toggleHideChords()"));
        pick(page, R.id.songMenuPanelControl);
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.togglePanelControl()"));
        pick(page, R.id.songMenuAutoScroll);
        HowToFragment howTo = (HowToFragment) page.getSupportFragmentManager().findFragmentByTag("how-to-auto-scroll");
        assertNotNull(howTo);
        // The auto-scroll help is a dialog fragment; getDialog is non-null and showing only once
        // the fragment has been added and run.
        assertTrue(howTo.getDialog().isShowing());
    }

    @Test
    public void withoutASongIdThePageStaysEmpty() {
        AppTestSupport.launchSplash();
        // Built with no intent extras at all, so the page has no songId to load.
        SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class).setup().get();
        // Flushes any work the page posted while starting, so a late load would show up in the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The page neither finishes itself nor loads song.html, and it registers no bridge.
        assertFalse(page.isFinishing());
        assertNull(web(page).getLastLoadedUrl());
        assertNull(bridge(page));
    }

    @Test
    public void chordsTheTablesDoNotKnowAreLeftOutOfTheChordData() {
        AppTestSupport.launchSplash();
        Song song = song(108);
        // The chord name is made to be absent from the seed tables; Am and C are known.
        song.lyric = Helpers.encodeLyric("[Am]One [Hx9]two [C]three");
        // query takes a callable with a result, so the update returns null.
        query(() -> {
            DB.db.songDao().updateSongs(song);
            return null;
        });
        SongDetail detail = bridge(SongPageSteps.open(108));
        // An unknown chord is still rendered as a span in the lyric; only the chord data skips it.
        assertTrue(detail.html().contains("data-chord=\"Hx9\""));
        assertEquals(Arrays.asList("Am", "C"), aliases(detail.getChordsData()));
    }
}
