/*
 * Checks the one-time move of data from the legacy Realm store "hac.realm" into Room. Each test
 * clears that store and fills it through the old model classes (songs, recent views, playlists, a
 * user and a setting). It then calls launchSplash and reads Room through query. The "migrated"
 * flag in the "db-migration" preferences stops any further migration, so data added after the
 * first start is ignored, and a user already in Room is kept over the legacy one. drainAsyncTasks
 * runs before Room is read so queued work has completed.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.SetUpRealm;
import com.eldenix.android.guitarchord.zlegacy.Playlist;
import com.eldenix.android.guitarchord.zlegacy.RecentView;
import com.eldenix.android.guitarchord.zlegacy.Song;
import com.eldenix.android.guitarchord.zlegacy.User;
import com.eldenix.android.guitarchord.zlegacy.UserSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

/** Job 16: what an older version kept in its Realm store moves into Room on the first start. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {

    /** The Realm store outlives the test (it is process memory): empty it before and after. */
    private static void clearLegacyStore() {
        // Builds its own configuration for the same name, so it can delete the store even before
        // setRealmDefaultConfig has run.
        Realm.deleteRealm(new RealmConfiguration.Builder().name("hac.realm").build());
    }

    /** Opens the legacy store as the old app did, ready for its own writes. */
    private static void openLegacyStore() {
        // Must come before the insert helpers, which write through Realm.getDefaultInstance and so
        // need the default configuration set here.
        SetUpRealm.setRealmDefaultConfig(context());
    }

    /**
     * A favourite is stored as 1 or 0, and changeTone is the legacy transpose step that Room
     * receives as user_transpose.
     */
    private static void insertLegacySong(String id, boolean favorite, int changeTone) {
        Song song = new Song();
        song.songId = id;
        song.songTitle = "Legacy " + id;
        song.songIsFavorite = favorite ? 1 : 0;
        song.changeTone = changeTone;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(song);
        realm.commitTransaction();
    }

    /**
     * Runs the legacy playlist sync inside one transaction and closes its own instance; the first
     * test's open-instance count relies on that.
     */
    private static void insertLegacyPlaylists(String json) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Playlist.syncPlaylist(json, realm, "");
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Room keys songs by number while the legacy ids are strings such as "101", so these reads
     * only succeed if the migration parses the ids.
     */
    private static com.eldenix.android.guitarchord.db.model.Song song(int id) {
        return query(() -> DB.db.songDao().getById(id));
    }

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        // Cleared both here and in tearDown because the store outlives a single test.
        clearLegacyStore();
    }

    @After
    public void tearDown() {
        clearLegacyStore();
    }

    @Test
    public void firstStartMovesLegacyDataIntoRoom() {
        openLegacyStore();
        // Three favourites and one plain song; 999 has no song row in Room, as the assertion
        // further down shows.
        insertLegacySong("101", true, 2);
        insertLegacySong("103", true, 0);
        insertLegacySong("999", true, 0);
        insertLegacySong("102", false, -3);
        // Viewed twice, under an id with spaces around it.
        RecentView.addSong(" 105 ");
        RecentView.addSong(" 105 ");
        // The legacy view time must arrive unchanged as last_viewed_at of song 105, which shows
        // the spaces around the id were trimmed.
        Date viewed = RecentView.getListRecentView().get(0).lastView;
        RealmConfiguration legacy = new RealmConfiguration.Builder().name("hac.realm").build();
        // Counts this thread's open instances of the legacy store before the playlist write, for
        // comparison afterwards.
        int open = Realm.getLocalInstanceCount(legacy);
        insertLegacyPlaylists("[{\"playlist_id\":7,\"name\":\"Road trip\",\"description\":\"old\","
                + "\"song_ids\":[\"104\",\"106\"]}]");
        // Replacing the playlists leaves no legacy store open behind it.
        assertEquals(open, Realm.getLocalInstanceCount(legacy));
        User.insertUser("legacy", "legacy@example.com", "secret");
        // A hex colour setting; after migration Helpers.getChordColor must give Color.GREEN, which
        // has the same value as #00FF00.
        UserSetting.updateSetting("defaultColorChord", "#00FF00");

        // The first start runs the migration.
        AppTestSupport.launchSplash();

        // This flag is what stops a second migration, as secondStartDoesNotMigrateAgain checks.
        assertTrue(context().getSharedPreferences("db-migration", Context.MODE_PRIVATE)
                .getBoolean("migrated", false));
        assertEquals(Color.GREEN, Helpers.getChordColor(context()));
        // The user row may not exist yet when launchSplash returns, so the test polls for it
        // before draining the remaining tasks.
        AppTestSupport.waitFor("the legacy user", () -> query(() -> DB.db.userDao().getUser()) != null);
        ScreenSteps.drainAsyncTasks();

        assertNotNull(song(101).favorited_at);
        assertNotNull(song(103).favorited_at);
        assertNull(song(102).favorited_at);
        // A favourite whose song the database lacks waits for a later song update.
        assertEquals(Collections.singleton("999"), context().getSharedPreferences("migrate-data",
                Context.MODE_PRIVATE).getStringSet("remainingFavoriteSongIds", null));
        // Transposes end up in the range 0 to 11: 2 stays 2, and -3 becomes 9, i.e. -3 + 12.
        assertEquals(2, (int) song(101).user_transpose);
        assertEquals(9, (int) song(102).user_transpose);
        assertEquals(viewed, song(105).last_viewed_at);
        assertEquals("Road trip", query(() -> DB.db.playlistDao().getById(7)).name);
        // The song ids are sorted before comparing, so the order of the legacy song_ids list does
        // not matter; both 104 and 106 must be linked to playlist 7.
        assertEquals("[104, 106]", query(() -> DB.db.songPlaylistDao().getByPlaylistId(7)).stream()
                .map((SongPlaylist sp) -> sp.song_id).sorted().collect(Collectors.toList()).toString());
        com.eldenix.android.guitarchord.db.model.User user = query(() -> DB.db.userDao().getUser());
        assertEquals("legacy", user.username);
        assertEquals("legacy@example.com", user.email);
        // The stored password moves over unchanged.
        assertEquals("secret", user.password);
    }

    @Test
    public void secondStartDoesNotMigrateAgain() {
        openLegacyStore();
        insertLegacySong("101", true, 0);
        // The first start migrates 101 and sets the flag.
        AppTestSupport.launchSplash();
        ScreenSteps.drainAsyncTasks();
        assertNotNull(song(101).favorited_at);

        // Something the old store gains later is no longer read.
        insertLegacySong("107", true, 4);
        // On the second start, 107 gets neither a favourite time nor a transpose; user_transpose
        // stays null rather than 0, so the legacy store was not read again.
        AppTestSupport.launchSplash();
        ScreenSteps.drainAsyncTasks();
        assertNull(song(107).favorited_at);
        assertNull(song(107).user_transpose);
    }

    @Test
    public void aUserAlreadyInRoomIsKept() {
        // Builds Room directly and stores a user, so Room already holds one before any migration
        // runs.
        query(() -> {
            DB.setupRoomDB(context());
            com.eldenix.android.guitarchord.db.model.User current = new com.eldenix.android.guitarchord.db.model.User();
            current.username = "demo";
            current.email = "demo@example.com";
            current.password = "token";
            DB.db.userDao().insertUser(current);
            return null;
        });
        openLegacyStore();
        User.insertUser("legacy", "legacy@example.com", "secret");

        AppTestSupport.launchSplash();
        ScreenSteps.drainAsyncTasks();

        // The legacy user does not replace the one already in Room.
        assertEquals("demo", query(() -> DB.db.userDao().getUser()).username);
    }
}
