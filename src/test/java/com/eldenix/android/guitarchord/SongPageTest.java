package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.ui.home.HowToFragment;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Server;

/** The song page (SCOPE 4) and the version it remembers (SCOPE 5's result). */
@RunWith(RobolectricTestRunner.class)
public class SongPageTest {
    private Server server;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens a song the way the song lists do and waits until song.html is loaded with its bridge. */
    private static SongDetailActivity openSong(Intent intent) {
        SongDetailActivity activity = Robolectric.buildActivity(SongDetailActivity.class, intent).setup().get();
        waitFor("the song page", () -> bridge(activity) != null
                && web(activity).getLastLoadedUrl().endsWith("viewer/song.html"));
        return activity;
    }

    private static SongDetailActivity openSong(int songId) {
        Intent intent = new Intent(AppTestSupport.context(), SongDetailActivity.class);
        intent.putExtra("songId", songId);
        return openSong(intent);
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.songDetailWebView));
    }

    private static SongDetail bridge(Activity activity) {
        return (SongDetail) web(activity).getJavascriptInterface("SONG_DETAIL");
    }

    /** Picks an item of the song page's toolbar menu as a tap on it does. */
    private static void pick(Activity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Song song(int id) {
        return query(() -> DB.db.songDao().getById(id));
    }

    private static List<String> aliases(String chordsData) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(chordsData).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("alias").getAsString());
        }
        return names;
    }

    @Test
    public void openingASongFromTheLatestListShowsItAndRecordsTheView() {
        MainActivity main = AppTestSupport.startApp();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("the latest songs", () -> {
            RecyclerView list = main.findViewById(R.id.songListRecycleView);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = main.findViewById(R.id.songListRecycleView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.songItemClickableView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        int songId = intent.getIntExtra("songId", 0);
        assertNull(song(songId).last_viewed_at);

        SongDetailActivity page = openSong(intent);
        Song song = song(songId);
        assertNotNull(song.last_viewed_at);
        assertEquals(song.title, page.getTitle().toString());
        SongDetail detail = bridge(page);
        // The lyric line by line, each chord as a span the page can transpose.
        String firstLine = song.getLyric().split("\n")[0];
        String firstChord = firstLine.substring(1, firstLine.indexOf(']'));
        assertTrue(detail.html().startsWith("<div class=\"line\"><span class=\"chord\" data-chord=\""
                + firstChord + "\">" + firstChord + "</span>"));
        assertEquals(song.getLyric().split("\n").length, detail.html().split("<div class=\"line\">").length - 1);
        // Every chord of the lyric (all known to the seed tables), in order of first appearance.
        Set<String> used = new LinkedHashSet<>();
        Matcher chord = Pattern.compile("\\[([^\\]]+)\\]").matcher(song.getLyric());
        while (chord.find()) {
            used.add(chord.group(1));
        }
        assertEquals(new ArrayList<>(used), aliases(detail.getChordsData()));
        assertEquals(firstChord, detail.getKey());
        assertEquals(query(() -> DB.db.rhythmDao().getBySongId(songId)).name, detail.getRhythm());
        JsonArray performs = JsonParser.parseString(detail.getSingers()).getAsJsonArray();
        assertFalse(performs.get(0).getAsJsonObject().getAsJsonArray("singers").get(0).getAsJsonObject()
                .get("name").getAsString().isEmpty());
    }

    @Test
    public void pageSettingsAndNotesComeBackWhenTheSongOpensAgain() {
        AppTestSupport.launchSplash();
        SongDetail detail = bridge(openSong(103));
        assertEquals(0, detail.getUserTranspose());
        assertEquals(15, detail.getFontSize());
        // What song.html calls when the user changes them.
        detail.onTransposeChanged(-2);
        detail.onSpeedChanged(3);
        detail.onFontSizeChanged(19);
        detail.onInstrumentChanged("ukulele");
        detail.saveNotes("capo 2");
        waitFor("the transpose and speed to be saved", () -> {
            Song song = song(103);
            return song.user_transpose != null && song.user_transpose == -2
                    && song.user_speed != null && song.user_speed == 3;
        });

        SongDetail again = bridge(openSong(103));
        assertEquals(-2, again.getUserTranspose());
        assertEquals(3, again.getUserSpeed());
        assertEquals(19, again.getFontSize());
        assertEquals("ukulele", again.getInstrument());
        assertEquals("capo 2", again.getNotes());
        // Notes belong to one song; font size and instrument to every song.
        SongDetail other = bridge(openSong(104));
        assertEquals("", other.getNotes());
        assertEquals(0, other.getUserTranspose());
        assertEquals(19, other.getFontSize());
    }

    @Test
    public void favouriteFromTheMenuIsSavedAndShownAndCanBeUndone() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = openSong(104);
        pick(page, R.id.songMenuFavorite);
        // The toast follows the database write.
        waitFor("the favourite to be saved", () -> page.getString(R.string.added_to_farovite)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(song(104).favorited_at);
        assertEquals(Song.FAVORITE_NEED_SYNC, song(104).favorite_sync);
        assertEquals(R.drawable.ic_star_highlighted, shadowOf(favouriteItem(page).getIcon()).getCreatedFromResId());

        // A song opened as a favourite starts with the highlighted star.
        SongDetailActivity again = openSong(104);
        assertEquals(R.drawable.ic_star_highlighted, shadowOf(favouriteItem(again).getIcon()).getCreatedFromResId());
        pick(again, R.id.songMenuFavorite);
        waitFor("the favourite to be removed", () -> page.getString(R.string.removed_from_favorite)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(song(104).favorited_at);
        assertEquals(R.drawable.ic_star, shadowOf(favouriteItem(again).getIcon()).getCreatedFromResId());
    }

    private static MenuItem favouriteItem(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.songMenuFavorite);
    }

    @Test
    public void addToPlaylistFromTheSongPageAddsOnceThenSaysItIsThere() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = openSong(105);
        pick(page, R.id.songMenuAddToPlaylist);
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("select-playlist");
        assertNotNull(picker);
        // No playlist of the user's yet: create one from the picker.
        picker.getView().findViewById(R.id.playlistFab).performClick();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.createPlaylistName)).setText("Road trip");
        create.findViewById(R.id.createPlaylistButton).performClick();
        RecyclerView lists = picker.getView().findViewById(R.id.playlistRecyleView);
        waitFor("the new playlist in the picker", () -> lists.findViewHolderForAdapterPosition(0) != null);
        lists.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the song to be added", () -> page.getString(R.string.added_to_playlist).equals(ShadowToast.getTextOfLatestToast()));
        int playlistId = query(() -> DB.db.playlistDao().getUserPlaylists()).get(0).id;
        assertEquals(1, (int) query(() -> DB.db.songPlaylistDao().getByPlaylistId(playlistId).size()));

        pick(page, R.id.songMenuAddToPlaylist);
        DialogFragment second = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("select-playlist");
        RecyclerView again = second.getView().findViewById(R.id.playlistRecyleView);
        waitFor("the picker's playlists", () -> again.findViewHolderForAdapterPosition(0) != null);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the refusal", () -> page.getString(R.string.song_already_in_playlist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareReportAndViewOnWebOpenTheSongsAddresses() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = openSong(106);
        Song song = song(106);
        pick(page, R.id.songMenuShare);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(song.title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(song.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));

        pick(page, R.id.songMenuReport);
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals(song.getReportUrl(), report.getDataString());

        pick(page, R.id.songMenuViewOnWeb);
        assertEquals(song.getUrl(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void hideChordsPanelControlAndAutoScrollHelpActOnThePage() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = openSong(107);
        pick(page, R.id.songMenuToggleHideChords);
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.toggleHideChords()"));
        pick(page, R.id.songMenuPanelControl);
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.togglePanelControl()"));
        pick(page, R.id.songMenuAutoScroll);
        HowToFragment howTo = (HowToFragment) page.getSupportFragmentManager().findFragmentByTag("how-to-auto-scroll");
        assertNotNull(howTo);
        assertTrue(howTo.getDialog().isShowing());
    }

    @Test
    public void aChosenVersionIsShownAndRestoredNextTime() {
        AppTestSupport.launchSplash();
        server = AppTestSupport.startServer();
        SongDetailActivity page = openSong(101);
        String defaultHtml = bridge(page).html();
        // The rating refresh reaches the page first.
        waitFor("the rating refresh", () -> web(page).getLastEvaluatedJavascript() != null);

        pick(page, R.id.songMenuVersions);
        Intent pickVersion = shadowOf(page).getNextStartedActivity();
        SongVersionActivity versions = Robolectric.buildActivity(SongVersionActivity.class, pickVersion).setup().get();
        RecyclerView list = versions.findViewById(R.id.songVersionFrameLayout).findViewById(R.id.songVersionList);
        waitFor("the server's versions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(versions.isFinishing());
        shadowOf(page).receiveResult(pickVersion, shadowOf(versions).getResultCode(), shadowOf(versions).getResultIntent());

        String versionHtml = bridge(page).html();
        assertNotEquals(defaultHtml, versionHtml);
        assertTrue(versionHtml.contains("Intro:"));
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.reloadVersion()"));

        // Next time the page reports it has loaded, the saved version replaces the default one.
        SongDetail again = bridge(openSong(101));
        assertEquals(defaultHtml, again.html());
        again.onLoadDone();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(versionHtml, again.html());
    }

    @Test
    public void withoutASongIdThePageStaysEmpty() {
        AppTestSupport.launchSplash();
        SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertNull(web(page).getLastLoadedUrl());
        assertNull(bridge(page));
    }

    @Test
    public void chordsTheTablesDoNotKnowAreLeftOutOfTheChordData() {
        AppTestSupport.launchSplash();
        Song song = song(108);
        song.lyric = Helpers.encodeLyric("[Am]One [Hx9]two [C]three");
        query(() -> {
            DB.db.songDao().updateSongs(song);
            return null;
        });
        SongDetail detail = bridge(openSong(108));
        assertTrue(detail.html().contains("data-chord=\"Hx9\""));
        assertEquals(Arrays.asList("Am", "C"), aliases(detail.getChordsData()));
    }
}
