/*
 * Runs the song update flow under Robolectric, either at start with auto update or through
 * Settings' update-now link. Most tests use the test server from the Online rule, one repoints the
 * API at a closed port, and one runs its own JDK HttpServer that answers from a map the test can
 * change between clicks. The assertions read the version row and songs through
 * AppTestSupport.query, and assertUpdatedToVersion3 gathers the checks shared by the successful
 * paths. The start test also writes the legacy migration's waiting favourite ids so it can watch
 * them being applied once their song arrives.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Version;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;


/** Song updates from the server: at start (auto update) and from Settings' "update now". */
@RunWith(RobolectricTestRunner.class)
public class SongUpdateTest {
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Test
    public void startUpdatesSongsAndAppliesWaitingFavorites() {
        // Written with commit so the value is on disk before the splash starts.
        context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit()
                .putBoolean("view-intro", true).commit();
        Intent next = AppTestSupport.launchSplash();
        // A legacy favourite whose song the bundled db lacks waits for the update (999 never comes).
        SharedPreferences migrate = context().getSharedPreferences("migrate-data", Context.MODE_PRIVATE);
        // The set is replaced only after the migration has created the key, so the migration's own
        // write cannot overwrite it afterwards.
        waitFor("the legacy migration", () -> migrate.contains("remainingFavoriteSongIds"));
        migrate.edit().putStringSet("remainingFavoriteSongIds", new HashSet<>(Arrays.asList("112", "999"))).commit();

        // MainActivity is built from the intent the splash returned, and this start runs the auto
        // update.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // String.valueOf turns the toast's CharSequence, or a null before any toast, into a String
        // that equals can compare.
        waitFor("the update toast", () -> "Updated 4 songs".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertUpdatedToVersion3();
        // Song 112 arrives with the update, so its waiting favourite is applied.
        waitFor("favourite 112", () -> query(() -> DB.db.songDao().getById(112).favorited_at != null));
        // Only 999 is left because its song never comes; the key exists by now, so getStringSet
        // does not return null here.
        waitFor("the waiting ids", () -> migrate.getStringSet("remainingFavoriteSongIds", null)
                .equals(Collections.singleton("999")));
    }

    @Test
    public void updateNowShowsProgressThenAlreadyLatest() {
        OnlineSteps.mainSwitch("auto-update-songs", false);
        MainActivity main = AppTestSupport.startApp();
        // With auto update off the start asks for no songs.
        OnlineSteps.waitForStaffPicks();
        // A null task shows the start ran no song update, and the version stays at the bundled 1.
        assertNull(Helpers.updateSongTask);
        assertEquals(1, (int) query(() -> DB.db.versionDao().getVersion().version));

        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.textUpdateSongsNow).performClick();
        // Taken straight after the click: the latest dialog at this point is the update's progress
        // dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Songs updated", OnlineSteps.nextAlertMessage(null));
        // The message ends with the songs done and the percentage; the 4 songs of this update give
        // "4 (100%)".
        assertTrue(shadowOf(progress).getMessage().toString().endsWith("4 (100%)"));
        assertFalse(progress.isShowing());
        assertUpdatedToVersion3();

        // A second click with nothing new on the server reports up to date and leaves the version
        // at 3.
        main.findViewById(R.id.textUpdateSongsNow).performClick();
        assertEquals("Your songs are already up to date",
                OnlineSteps.nextAlertMessage(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(3, (int) query(() -> DB.db.versionDao().getVersion().version));
    }

    @Test
    public void updateNowWithTheServerDownSaysSo() {
        OnlineSteps.mainSwitch("auto-update-songs", false);
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.textUpdateSongsNow).performClick();
        assertEquals("Cannot update songs now. Please try again later.", OnlineSteps.nextAlertMessage(null));
        // A failed update leaves the version at the bundled 1.
        assertEquals(1, (int) query(() -> DB.db.versionDao().getVersion().version));
    }

    @Test
    public void aBadSongInAPartImportsNothingOfThatPart() throws Exception {
        // A server with two new parts; song 114 of part 3 comes without a title.
        Map<String, String> answers = new HashMap<>();
        answers.put("/api/get_updated_songs", "[]");
        // The new parts are served as two separate paths, each answered below with its own version
        // and songs.
        answers.put("/api/song_from_v2", "[\"/part/2\",\"/part/3\"]");
        answers.put("/part/2", "{\"ver\":2,\"data\":[" + song(112, "\"_title\":\"Hai\",") + "]}");
        // song(114, "") omits the _title field, which is what makes part 3 fail.
        answers.put("/part/3", "{\"ver\":3,\"data\":[" + song(113, "\"_title\":\"Ba\",") + "," + song(114, "") + "]}");
        // Port 0 lets the system pick a free port, read back through getAddress when the API is
        // repointed.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", ex -> {
            String answer = answers.get(ex.getRequestURI().getPath());
            // An unknown path gets the body "null" from String.valueOf together with a 404 status.
            byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        // The finally block stops the server even when an assertion inside fails.
        try {
            AppTestSupport.pointApiAt("http://127.0.0.1:" + bad.getAddress().getPort());
            OnlineSteps.mainSwitch("auto-update-songs", false);
            MainActivity main = AppTestSupport.startApp();
            ScreenSteps.open(main, R.id.nav_settings);
            main.findViewById(R.id.textUpdateSongsNow).performClick();
            // The first click imports part 2 and fails on part 3, so the user sees the failure
            // message.
            assertEquals("Cannot update songs now. Please try again later.", OnlineSteps.nextAlertMessage(null));
            // An updated song without a title fails the update before the new parts are asked for.
            answers.put("/api/get_updated_songs", "[" + song(115, "") + "]");
            main.findViewById(R.id.textUpdateSongsNow).performClick();
            assertEquals("Cannot update songs now. Please try again later.",
                    OnlineSteps.nextAlertMessage(ShadowAlertDialog.getLatestAlertDialog()));
        } finally {
            bad.stop(0);
        }
        // Part 2 stays imported; part 3 is parsed whole before anything is written, so 113 is absent.
        assertEquals(2, (int) query(() -> DB.db.versionDao().getVersion().version));
        assertNotNull(query(() -> DB.db.songDao().getById(112)));
        assertNull(query(() -> DB.db.songDao().getById(113)));
    }

    /** A song as the server sends it, with the given title field (or none). */
    private static String song(int id, String titleField) {
        // Builds one server song as JSON; a non-empty titleField must end with a comma because it
        // is spliced in before "_lyric", for example song(112, "\"_title\":\"Hai\",").
        return "{\"id\":\"" + id + "\"," + titleField + "\"_lyric\":\"[C]La\",\"default_rhythm\":\"0\","
                + "\"genres\":[],\"authors\":[],\"performs\":[]}";
    }

    private static void assertUpdatedToVersion3() {
        // Shared by the start test and the update-now test, both of which reach version 3 through
        // the Online server.
        Version version = query(() -> DB.db.versionDao().getVersion());
        assertEquals(3, version.version);
        // last_updated moved on from the bundled 2026-01-01.
        assertTrue(version.last_updated.getTime() > 1767225600000L);
        // Songs 111 to 114 must all exist after the update.
        for (int id = 111; id <= 114; id++) {
            // Copied into a local that is effectively final, which the lambda needs.
            int songId = id;
            assertNotNull("song " + id, query(() -> DB.db.songDao().getById(songId)));
        }
        // Song 102 already existed, so this checks an updated lyric replaced the old one rather
        // than only new songs being added.
        assertTrue(query(() -> DB.db.songDao().getById(102)).getLyric().contains("ấm áp bên"));
    }
}
