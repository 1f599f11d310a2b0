/*
 * Tests the favourites and playlists sync against the Online rule's server. Server state is set up
 * through the same API endpoints the app calls, using the demo account's token. Local changes are
 * made with helpers that write the same fields as the app's UI actions. Each test then starts
 * sync, either from Settings or by building MainActivity, and compares the server's store with the
 * local DB. The order matters: splash first, then log in, then the local edits, and MainActivity
 * last.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;


/** Favourites and playlists sync: Settings' "sync now" and the sync at start of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The rule's server gives the demo token and the stored favourites and playlists that every
     * assertion reads.
     */
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Test
    public void syncNowSendsLocalChangesAndBringsBackTheServerState() {
        // Another device of the user favourited 104 and 106.
        favoriteOnServer("[104,106]");
        // With auto sync switched off, building MainActivity does not sync, so only the Settings
        // click can send changes.
        OnlineSteps.mainSwitch("auto-sync-playlists", false);
        Intent next = splash();
        // Logging in with the server's real token for demo makes the sync calls pass its check,
        // unlike the wrong token used in the last test.
        OnlineSteps.logInAs("demo", online.server.store().token("demo"));
        query(() -> {
            // Both changes are flagged for sync: 103 added, and 106 removed although the server
            // still has it.
            favorite(103, true);
            favorite(106, false);
            Playlist road = new Playlist();
            road.name = "Road trip";
            road.created_at = new Date();
            DB.db.playlistDao().insertPlaylists(road);
            // The new playlist's id is read back as the only user playlist, because
            // insertPlaylists gives it no id up front.
            int id = DB.db.playlistDao().getUserPlaylists().get(0).id;
            addSong(id, 101);
            addSong(id, 108);
            return null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With auto sync off the start sends nothing.
        OnlineSteps.waitForStaffPicks();
        // The server's state is still the one set up before the start.
        assertEquals(ids(104, 106), online.server.store().favorites("demo"));
        assertEquals(0, online.server.store().playlists("demo").size());

        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.textSyncPlaylistNow).performClick();
        // The Settings sync reports its result in an alert with this text.
        assertEquals("Your favorites and playlists are synced", OnlineSteps.nextAlertMessage(null));

        // Worked through: the server's {104,106}, plus the local 103, minus the local removal of
        // 106, gives {103,104} on both sides.
        assertEquals(ids(103, 104), online.server.store().favorites("demo"));
        assertEquals(ids(103, 104), new TreeSet<>(query(() -> DB.db.songDao().getFavoritedSongIds())));
        // The favourite from the other device is dated now.
        assertTrue(query(() -> DB.db.songDao().getById(104)).favorited_at.getTime() > System.currentTimeMillis() - 60000);
        JsonArray lists = online.server.store().playlists("demo");
        assertEquals(1, lists.size());
        JsonObject road = lists.get(0).getAsJsonObject();
        assertEquals("Road trip", road.get("name").getAsString());
        assertEquals("[101,108]", road.get("song_ids").toString());
        List<Playlist> local = query(() -> DB.db.playlistDao().getUserPlaylists());
        assertEquals(1, local.size());
        // After sync the local playlist carries the server's playlist_id as its id, and its songs
        // keep their order, 101 then 108.
        assertEquals(road.get("playlist_id").getAsInt(), local.get(0).id);
        assertEquals(Arrays.asList(101, 108), localSongs(local.get(0).id));
    }

    @Test
    public void startSyncsALoggedInUserFavoritesThenPlaylists() {
        // Earlier syncs left two playlists on the server; another device favourited 107.
        JsonArray earlier = new JsonArray();
        // Each playlist is sent with playlist_id 0 and its song ids as a JSON text string.
        earlier.add(serverPlaylist("Road trip", "[101,102]"));
        earlier.add(serverPlaylist("Old list", "[103]"));
        JsonObject put = account();
        put.addProperty("local_playlists", earlier.toString());
        // The playlists are stored for demo through the same put_playlists call the app uses, with
        // account() as credentials.
        OnlineSteps.post(online.server, "/api/put_playlists", put);
        favoriteOnServer("[107]");

        Intent next = splash();
        OnlineSteps.logInAs("demo", online.server.store().token("demo"));
        query(() -> {
            // Locally 103 is added. Road trip is renamed, gains 104 and loses 101, and Old list is
            // deleted together with its song links.
            favorite(103, true);
            // The phone holds what the last sync brought, then the user changed it.
            insertSynced(100001, "Road trip", 101, 102);
            insertSynced(100002, "Old list", 103);
            Playlist road = DB.db.playlistDao().getById(100001);
            road.name = "Road trip 2026";
            DB.db.playlistDao().updatePlaylists(road);
            addSong(100001, 104);
            DB.db.songPlaylistDao().deleteSongFromPlaylist(100001, 101);
            DB.db.songPlaylistDao().deleteByPlaylistId(100002);
            DB.db.playlistDao().delete(100002);
            return null;
        });
        // This time auto sync is on, so building MainActivity alone starts the favourites and then
        // the playlists sync.
        Robolectric.buildActivity(MainActivity.class, next).setup();

        // The start's sync finishes later, so the test polls until both the server and the phone
        // show the single renamed playlist.
        waitFor("the playlists sync", () -> {
            JsonArray lists = online.server.store().playlists("demo");
            return lists.size() == 1 && lists.get(0).getAsJsonObject().get("name").getAsString().equals("Road trip 2026")
                    && query(() -> DB.db.playlistDao().getUserPlaylists()).get(0).name.equals("Road trip 2026");
        });
        // The server's {107} plus the local 103 gives {103,107}.
        assertEquals(ids(103, 107), online.server.store().favorites("demo"));
        assertEquals(ids(103, 107), new TreeSet<>(query(() -> DB.db.songDao().getFavoritedSongIds())));
        // Road trip's songs [101,102], plus 104, minus 101, give [102,104].
        assertEquals("[102,104]", online.server.store().playlists("demo").get(0).getAsJsonObject().get("song_ids").toString());
        assertEquals(Arrays.asList(102, 104), localSongs(100001));
        // The deleted Old list is not brought back from the server's earlier copy.
        assertNull(query(() -> DB.db.playlistDao().getById(100002)));
    }

    @Test
    public void syncNowLoggedOutAsksToLogIn() {
        OnlineSteps.mainSwitch("auto-update-songs", false);
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.textSyncPlaylistNow).performClick();
        assertEquals("Log in to sync your favorites and playlists", OnlineSteps.nextAlertMessage(null));

        // Pressing the alert's positive button must open LoginActivity, which shows up after the
        // click, so the test polls for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncNowWithAWrongTokenFails() {
        OnlineSteps.mainSwitch("auto-sync-playlists", false);
        Intent next = splash();
        // The stored token does not match the server's, so the server rejects the sync.
        OnlineSteps.logInAs("demo", "not-the-token");
        query(() -> {
            favorite(103, true);
            return null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.textSyncPlaylistNow).performClick();
        assertEquals("Cannot sync now. Please try again later.", OnlineSteps.nextAlertMessage(null));
        // The server took none of the local favourites.
        assertEquals(ids(), online.server.store().favorites("demo"));
        // The local change stays, waiting for a sync that works.
        assertEquals(Arrays.asList(103), query(() -> DB.db.songDao().getAddedFavoriteSongIds()));
    }

    /**
     * Marks the intro as viewed before the splash runs. commit() writes the preference at once, so
     * the splash already sees it.
     */
    private static Intent splash() {
        context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit()
                .putBoolean("view-intro", true).commit();
        return AppTestSupport.launchSplash();
    }

    /**
     * The demo account's token goes in the password field.
     */
    private JsonObject account() {
        JsonObject o = new JsonObject();
        o.addProperty("username", "demo");
        o.addProperty("password", online.server.store().token("demo"));
        return o;
    }

    /**
     * Favourites are sent as JSON text strings: the given ids as added, and none as removed.
     */
    private void favoriteOnServer(String added) {
        JsonObject o = account();
        o.addProperty("added", added);
        o.addProperty("removed", "[]");
        OnlineSteps.post(online.server, "/api/put_favorite_v3", o);
    }

    private static JsonObject serverPlaylist(String name, String songIds) {
        JsonObject p = new JsonObject();
        p.addProperty("playlist_id", 0);
        p.addProperty("name", name);
        p.addProperty("song_ids", songIds);
        return p;
    }

    /** What the song page's star does. */
    private static void favorite(int songId, boolean on) {
        // favorited_at null stands for removal. FAVORITE_NEED_SYNC queues the change for the next
        // sync either way.
        Song song = DB.db.songDao().getById(songId);
        song.favorited_at = on ? new Date() : null;
        song.favorite_sync = Song.FAVORITE_NEED_SYNC;
        DB.db.songDao().updateSongs(song);
    }

    /** What "add to playlist" does. */
    private static void addSong(int playlistId, int songId) {
        SongPlaylist sp = new SongPlaylist();
        sp.created_at = new Date();
        sp.song_id = songId;
        sp.playlist_id = playlistId;
        // Links made here carry playlist_sync 1. Links from insertSynced leave that field unset.
        sp.playlist_sync = 1;
        DB.db.songPlaylistDao().insertSongPlaylist(sp);
    }

    /** A playlist as a finished sync stores it. */
    private static void insertSynced(int id, String name, int... songIds) {
        // The id is given explicitly and no sync flag is set, so the playlist and its links look
        // as if a sync had stored them.
        Playlist p = new Playlist();
        p.id = id;
        p.name = name;
        p.created_at = new Date();
        DB.db.playlistDao().insertPlaylists(p);
        List<SongPlaylist> links = new ArrayList<>();
        for (int songId : songIds) {
            SongPlaylist sp = new SongPlaylist();
            sp.playlist_id = id;
            sp.song_id = songId;
            sp.created_at = new Date();
            links.add(sp);
        }
        DB.db.songPlaylistDao().insertSongPlaylists(links);
    }

    private static List<Integer> localSongs(int playlistId) {
        List<Integer> out = new ArrayList<>();
        // Song ids come back in the DAO's order, which the tests compare against ordered lists.
        for (SongPlaylist sp : query(() -> DB.db.songPlaylistDao().getByPlaylistId(playlistId)))
            out.add(sp.song_id);
        return out;
    }

    private static Set<Integer> ids(Integer... ids) {
        // Set equality ignores order, so these sets match the store's favourites however they are
        // ordered.
        return new TreeSet<>(Arrays.asList(ids));
    }
}
