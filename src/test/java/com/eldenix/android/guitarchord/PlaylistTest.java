/*
 * Tests the playlist screens with the API pointed at a fixed local address. It covers the drawer's
 * playlist list and its create dialog, and adding a song from the Latest tab through the
 * select-playlist fragment. It also covers SongListActivity opened for one playlist, with its
 * sort, filter, rename, remove and delete actions. Playlists seeded by givenPlaylist go straight
 * into Room, so the list is refreshed with a pull before use. The checks poll views and Room
 * through waitFor, waitForRows and waitForTexts because saves and loads complete later. Changes
 * made in SongListActivity reach the playlists screen only through the result code handed back
 * with receiveResult.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForRows;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.ui.home.PlaylistFragment;
import com.eldenix.android.guitarchord.ui.home.SongListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The user's playlists: the drawer list, the create dialog, a playlist's song list and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Before
    public void setUp() {
        // Every test points the API at the same fixed local address; none of them starts a server.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    private static MainActivity openPlaylists() {
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_playlists);
        return main;
    }

    /** Taps + on the playlists screen and fills in the dialog. */
    private static AlertDialog fillCreateDialog(MainActivity main, String name, String description) {
        // The dialog is read back at once as the latest alert, so the + button must open it during
        // the click.
        main.findViewById(R.id.playlistFab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.createPlaylistName)).setText(name);
        ((EditText) dialog.findViewById(R.id.createPlaylistDescription)).setText(description);
        return dialog;
    }

    /** A playlist of the user holding these songs, added in this order. */
    private static int givenPlaylist(String name, int... songIds) {
        return query(() -> {
            Playlist playlist = new Playlist();
            playlist.name = name;
            playlist.created_at = new Date();
            DB.db.playlistDao().insertPlaylists(playlist);
            int id = DB.db.playlistDao().getUserPlaylists().get(0).id;
            for (int i = 0; i < songIds.length; i++) {
                SongPlaylist sp = new SongPlaylist();
                sp.playlist_id = id;
                sp.song_id = songIds[i];
                sp.created_at = new Date(1000L * (i + 1));
                DB.db.songPlaylistDao().insertSongPlaylist(sp);
            }
            return id;
        });
    }

    /** Long-presses the first latest song and picks "add to playlist", then the first playlist. */
    private static void addFirstLatestSongToFirstPlaylist(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView latest = waitForRows(main, R.id.songListRecycleView, 10);
        row(latest, 0).findViewById(R.id.songItemClickableView).performLongClick();
        // Item 0 of the long-press menu is the add-to-playlist entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picker is a fragment under the tag select-playlist, and its dialog title must be
        // visible and read select_playlist.
        AppTestSupport.waitFor("the playlist picker", () ->
                main.getSupportFragmentManager().findFragmentByTag("select-playlist") != null);
        PlaylistFragment picker =
                (PlaylistFragment) main.getSupportFragmentManager().findFragmentByTag("select-playlist");
        TextView title = picker.getDialog().findViewById(android.R.id.title);
        assertTrue(title.isShown());
        assertEquals(main.getString(R.string.select_playlist), title.getText().toString());
        RecyclerView choices = waitForRows(picker.getView(), R.id.playlistRecyleView, 1);
        // Tapping the first playlist adds the song, and the outcome shows only as a toast, so
        // callers wait for that toast.
        row(choices, 0).performClick();
    }

    /**
     * Checks the song count on the first playlist row, taps it and builds SongListActivity from
     * the recorded intent, whose type extra must be playlist.
     */
    private static SongListActivity openFirstPlaylist(MainActivity main, int songCount) {
        RecyclerView playlists = waitForRows(main, R.id.playlistRecyleView, 1);
        assertEquals(String.valueOf(songCount),
                ((TextView) row(playlists, 0).findViewById(R.id.playlistItemSongCount)).getText().toString());
        row(playlists, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("playlist", intent.getStringExtra("type"));
        return Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
    }

    /**
     * Runs a toolbar menu item by id, the same action a tap would trigger.
     */
    private static void pickMenu(SongListActivity list, int itemId) {
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void createPlaylistAddASongFromTheLatestListAndOpenIt() {
        MainActivity main = openPlaylists();
        // With no playlists the screen shows the empty-list text.
        waitFor("the empty-list text", () -> {
            TextView text = main.findViewById(R.id.playlistListText);
            return text.isShown() && text.getText().toString().equals(main.getString(R.string.empty_playlist_list));
        });
        // The spaces around " Road trip " are trimmed, so the row reads "Road trip".
        AlertDialog dialog = fillCreateDialog(main, " Road trip ", "For the car");
        dialog.findViewById(R.id.createPlaylistButton).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        waitForTexts(main, R.id.playlistRecyleView, R.id.playlistItemName, "Road trip");

        ScreenSteps.open(main, R.id.nav_songs);
        addFirstLatestSongToFirstPlaylist(main);
        waitFor("the added toast", () ->
                main.getString(R.string.added_to_playlist).equals(ShadowToast.getTextOfLatestToast()));

        ScreenSteps.open(main, R.id.nav_playlists);
        SongListActivity list = openFirstPlaylist(main, 1);
        // The added song is the first on the Latest tab, which has the title Tình Ca Phố Cũ.
        waitForTexts(list, R.id.songListRecycleView, R.id.songItemTitle, "Tình Ca Phố Cũ");
    }

    @Test
    public void addingASongTwiceSaysItIsAlreadyThere() {
        MainActivity main = AppTestSupport.startApp();
        // Seeds a playlist that already holds 110, the first Latest song, so the add below is a
        // duplicate.
        int id = givenPlaylist("Mine", 110);
        addFirstLatestSongToFirstPlaylist(main);
        waitFor("the already-there toast", () ->
                main.getString(R.string.song_already_in_playlist).equals(ShadowToast.getTextOfLatestToast()));
        // Still only one link row, so the duplicate was not stored.
        assertEquals(1, (int) query(() -> DB.db.songPlaylistDao().getByPlaylistId(id).size()));
    }

    @Test
    public void emptyOrBlankNameIsRefused() {
        MainActivity main = openPlaylists();
        AlertDialog dialog = fillCreateDialog(main, "", "");
        // With an empty name the create button is disabled.
        assertFalse(dialog.findViewById(R.id.createPlaylistButton).isEnabled());

        EditText nameBox = dialog.findViewById(R.id.createPlaylistName);
        // With spaces only, the click leaves the dialog open even after the main looper has idled.
        nameBox.setText("   ");
        dialog.findViewById(R.id.createPlaylistButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // A real name then goes through; saves run one after another, so a saved blank would show.
        nameBox.setText("Real");
        dialog.findViewById(R.id.createPlaylistButton).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // Returns null unless exactly one playlist exists, so a saved blank playlist would make
        // only.name throw.
        Playlist only = query(() -> {
            List<Playlist> all = DB.db.playlistDao().getUserPlaylists();
            return all.size() == 1 ? all.get(0) : null;
        });
        assertEquals("Real", only.name);
    }

    @Test
    public void longNameAndDescriptionAreCut() {
        MainActivity main = openPlaylists();
        // A 150-character name and a 1200-character description; they are stored as the first 100
        // and 1000 characters. The name's two leading spaces are trimmed before the cut, otherwise
        // the stored name would hold only 98 n characters.
        String name = new String(new char[150]).replace('\0', 'n');
        String description = new String(new char[1200]).replace('\0', 'd');
        fillCreateDialog(main, "  " + name, description).findViewById(R.id.createPlaylistButton).performClick();

        waitFor("the playlist saved", () -> query(() -> DB.db.playlistDao().getUserPlaylistsCount()) == 1);
        Playlist saved = query(() -> DB.db.playlistDao().getUserPlaylists().get(0));
        assertEquals(name.substring(0, 100), saved.name);
        assertEquals(description.substring(0, 1000), saved.description);
    }

    @Test
    public void sortByNameAndDateThenRenameRefreshesTheList() {
        MainActivity main = openPlaylists();
        int id = givenPlaylist("Mine", 110, 101, 105);
        // The seeded playlist went straight into Room, so a pull to refresh makes the screen
        // reload it.
        ScreenSteps.pullToRefresh(main.findViewById(R.id.catalogPullToRefresh));
        SongListActivity list = openFirstPlaylist(main, 3);

        // The default order is by date added: 110, 101, 105 as seeded.
        waitForTexts(list, R.id.songListRecycleView, R.id.songItemTitle,
                "Tình Ca Phố Cũ", "Chiều Trên Phố Nhỏ", "Giấc Mơ Trên Mây");
        // By name, the titles sort as Chiều, Giấc, Tình.
        pickMenu(list, R.id.menuSortByName);
        waitForTexts(list, R.id.songListRecycleView, R.id.songItemTitle,
                "Chiều Trên Phố Nhỏ", "Giấc Mơ Trên Mây", "Tình Ca Phố Cũ");
        pickMenu(list, R.id.menuSortByDate);
        waitForTexts(list, R.id.songListRecycleView, R.id.songItemTitle,
                "Tình Ca Phố Cũ", "Chiều Trên Phố Nhỏ", "Giấc Mơ Trên Mây");

        // The update dialog reuses the create dialog's views and is prefilled with the current
        // name.
        pickMenu(list, R.id.menuPlaylistUpdate);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText nameBox = rename.findViewById(R.id.createPlaylistName);
        assertEquals("Mine", nameBox.getText().toString());
        nameBox.setText("Ours");
        rename.findViewById(R.id.createPlaylistButton).performClick();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        waitFor("the new title", () -> "Ours".equals(String.valueOf(toolbar.getTitle())));
        assertEquals("Ours", query(() -> DB.db.playlistDao().getById(id)).name);

        // Back reports the change, and the playlists screen reloads.
        list.onBackPressed();
        // After a rename, Back sets RESULT_PLAYLIST_CHANGED; MainActivity receives it through
        // receiveResult and then reloads its list.
        assertEquals(SongListActivity.RESULT_PLAYLIST_CHANGED, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(list).getResultCode(), null);
        waitForTexts(main, R.id.playlistRecyleView, R.id.playlistItemName, "Ours");
    }

    @Test
    public void filterBoxShowsTheMatchingRowsAfterTyping() {
        MainActivity main = openPlaylists();
        givenPlaylist("Mine", 110, 101, 105);
        ScreenSteps.pullToRefresh(main.findViewById(R.id.catalogPullToRefresh));
        SongListActivity list = openFirstPlaylist(main, 3);
        waitForRows(list, R.id.songListRecycleView, 3);

        ((EditText) list.findViewById(R.id.songItemListSearch)).setText("PHO");
        waitForTexts(list, R.id.songListRecycleView, R.id.songItemTitle, "Tình Ca Phố Cũ", "Chiều Trên Phố Nhỏ");
    }

    @Test
    public void removeASongThenDeleteThePlaylistAfterConfirming() {
        MainActivity main = openPlaylists();
        int id = givenPlaylist("Mine", 110, 101);
        ScreenSteps.pullToRefresh(main.findViewById(R.id.catalogPullToRefresh));
        SongListActivity list = openFirstPlaylist(main, 2);

        RecyclerView songs = waitForRows(list, R.id.songListRecycleView, 2);
        // Row 0 is 110, the earliest added, and the first entry of its long-press menu must be
        // remove_from_playlist.
        row(songs, 0).findViewById(R.id.songItemClickableView).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.remove_from_playlist), shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        waitFor("the removed toast", () ->
                list.getString(R.string.deleted_from_playlist).equals(ShadowToast.getTextOfLatestToast()));
        // Only 101 is still linked to the playlist.
        assertEquals(Collections.singletonList(101), query(() -> {
            List<Integer> left = new ArrayList<>();
            for (SongPlaylist sp : DB.db.songPlaylistDao().getByPlaylistId(id)) left.add(sp.song_id);
            return left;
        }));
        // The list reloads without the removed song.
        waitForRows(list, R.id.songListRecycleView, 1);

        // Deleting asks first, through an AndroidX AlertDialog, so it is read with ShadowDialog
        // rather than ShadowAlertDialog.
        pickMenu(list, R.id.menuPlaylistDelete);
        androidx.appcompat.app.AlertDialog confirm =
                (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted before the positive button is pressed.
        assertEquals(1, (int) query(() -> DB.db.playlistDao().getUserPlaylistsCount()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the activity, shows the deleted toast and removes the playlist row.
        waitFor("the playlist deleted", list::isFinishing);
        assertEquals(list.getString(R.string.playlist_deleted), ShadowToast.getTextOfLatestToast());
        assertNull(query(() -> DB.db.playlistDao().getById(id)));
        assertEquals(0, (int) query(() -> DB.db.playlistDao().getUserPlaylistsCount()));
    }
}
