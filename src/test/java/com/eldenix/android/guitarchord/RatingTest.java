/*
 * Checks the song page's online behaviour against a stub server that the Online rule starts, with
 * the splash screen launched before each test. Helpers read and write song, rhythm and rating rows
 * through query, which runs a lambda against DB.db and returns its value. Tests open a song
 * through SongPageSteps, act through its SongDetail bridge, and poll with waitFor because
 * refreshes and rating calls finish later. Results are checked in the local database, on the page,
 * in toasts and dialogs, and in the stub server's stored [stars, total] rating.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongRhythm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** The song page's online parts: detail refresh, rating through its bridge, comments. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * Supplies online.server, whose store() issues login tokens and reports per-song ratings as
     * [stars, total], and which a test may stop.
     */
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Before
    public void setUp() {
        // Every test starts from the state the splash launch leaves behind.
        AppTestSupport.launchSplash();
    }

    /** Links the song to the "pop" rhythm and sets its stored rating. */
    private static void storeLocally(int songId, Integer stars, Integer total) {
        query(() -> {
            Song song = DB.db.songDao().getById(songId);
            song.rating_star = stars;
            song.rating_total = total;
            DB.db.songDao().updateSongs(song);
            // Clears the song's rhythm links before adding the "pop" one, so a later "ballad" or
            // "bolero" link can only come from the server refresh.
            DB.db.songRhythmDao().removeBySongId(songId);
            SongRhythm link = new SongRhythm();
            link.song_id = songId;
            link.rhythm_id = DB.db.rhythmDao().getByCode("pop").id;
            DB.db.songRhythmDao().insert(link);
            return null;
        });
    }

    private static String rhythmCode(int songId) {
        Rhythm rhythm = query(() -> DB.db.rhythmDao().getBySongId(songId));
        // Null when no rhythm is linked; callers compare with a literal's equals, which accepts
        // null.
        return rhythm == null ? null : rhythm.code;
    }

    private static Integer ratingTotal(int songId) {
        return query(() -> DB.db.songDao().getById(songId).rating_total);
    }

    @Test
    public void openingTheSongStoresTheServersRhythmAndRating() {
        // With the stored rating cleared, 4 stars and 12 ratings can only come from the server's
        // answer.
        storeLocally(101, null, null);
        SongDetailActivity page = SongPageSteps.open(101);
        SongDetail bridge = SongPageSteps.bridge(page);
        // Polls the bridge because the page updates only after the detail request returns; the
        // database checks below rely on that point.
        waitFor("the refreshed rating on the page", () -> bridge.getRatingTotal() == 12);

        assertEquals("ballad", rhythmCode(101));
        Song song = query(() -> DB.db.songDao().getById(101));
        assertEquals(Integer.valueOf(4), song.rating_star);
        assertEquals(Integer.valueOf(12), song.rating_total);
        assertEquals(4, bridge.getRatingStar());
    }

    @Test
    public void songWithoutServerRatingKeepsItsStoredRating() {
        // The server has no rating for song 103 (rating: null) and files it under "bolero".
        storeLocally(103, 2, 6);
        SongPageSteps.open(103);
        // Waits on the rhythm instead of the rating, since the rating is expected to stay the same
        // and so gives nothing to wait for.
        waitFor("the refreshed rhythm", () -> "bolero".equals(rhythmCode(103)));

        Song song = query(() -> DB.db.songDao().getById(103));
        assertEquals(Integer.valueOf(2), song.rating_star);
        assertEquals(Integer.valueOf(6), song.rating_total);
    }

    @Test
    public void rhythmNewToTheDeviceIsAddedAndLinked() {
        // The server files song 103 under "bolero", which this device then lacks.
        query(() -> {
            // Removes the rhythm with raw SQL through Room's open helper, so the refresh has to
            // create it; the name check shows the new row takes the server's display name.
            DB.db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM tbl_rhythms WHERE code = 'bolero'");
            return null;
        });
        SongPageSteps.open(103);
        waitFor("the new rhythm linked to the song", () -> "bolero".equals(rhythmCode(103)));
        assertEquals("Bolero", query(() -> DB.db.rhythmDao().getByCode("bolero")).name);
    }

    @Test
    public void loggedInUserRatesTheSong() {
        // Uses the token the stub issued for "demo", so the server accepts the rating request.
        OnlineSteps.logInAs("demo", online.server.store().token("demo"));
        SongDetailActivity page = SongPageSteps.open(101);
        // Waiting for the stored total of 12 means the server-side average starts from 4 stars
        // over 12 ratings.
        waitFor("the song detail refresh", () -> Integer.valueOf(12).equals(ratingTotal(101)));

        SongPageSteps.bridge(page).setStars(5);
        waitFor("the rating to be sent", () -> ShadowToast.showedToast(page.getString(R.string.rate_success)));

        // Server: stars are the rounded average (4 * 12 + 5) / 13.
        assertArrayEquals(new int[]{4, 13}, online.server.store().rating(101));
        Song song = query(() -> DB.db.songDao().getById(101));
        assertEquals(Integer.valueOf(5), song.rating_star);
        assertEquals(Integer.valueOf(13), song.rating_total);
    }

    @Test
    public void loggedOutRatingAsksToLogIn() {
        // No login step here, so rating should stop at the login prompt.
        SongDetailActivity page = SongPageSteps.open(101);
        SongPageSteps.bridge(page).setStars(3);
        waitFor("the login prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.login_to_rate_song), shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the button's handler runs and starts LoginActivity before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stub still holds 4 stars over 12, so nothing was sent.
        assertArrayEquals(new int[]{4, 12}, online.server.store().rating(101));
    }

    @Test
    public void ratingWithTheServerDownShowsTheErrorAndStoresNothing() {
        OnlineSteps.logInAs("demo", online.server.store().token("demo"));
        // Stops the stub and points the API at a loopback address that then gives no answer, so
        // the rate call ends in an error.
        online.server.stop();
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        SongDetailActivity page = SongPageSteps.open(101);

        SongPageSteps.bridge(page).setStars(4);
        waitFor("the error message", () -> ShadowToast.showedToast(page.getString(R.string.cannot_rate_now)));
        // Still null: with the server down neither the refresh nor the failed rating wrote a
        // total.
        assertNull(ratingTotal(101));
    }

    @Test
    public void viewCommentsOpensTheSongsDiscussion() {
        SongDetailActivity page = SongPageSteps.open(101);
        SongPageSteps.bridge(page).viewComments();

        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is the stub's base URL plus the song's discussion path, e.g. song 101 ends in
        // /discussion/view_by_song/101.
        assertEquals(online.server.baseUrl() + "/discussion/view_by_song/101", browser.getDataString());
    }
}
