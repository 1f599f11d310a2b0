/*
 * Checks the versions screen for song 101 and how a pick there changes the song page. openVersions
 * opens the page, triggers the versions shortcut through the bridge, and builds
 * SongVersionActivity from the recorded intent, saving page and started for pick. pick taps a row
 * and passes the result back to the page by hand with receiveResult, so it only works after
 * openVersions. The chosen version is stored in the "user-song-versions-settings" preferences and
 * read again when the page next reports it has loaded.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.texts;
import static com.eldenix.android.guitarchord.SongPageSteps.bridge;
import static com.eldenix.android.guitarchord.SongPageSteps.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.ui.home.SongVersion;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;


/** The versions screen of a song: the local default plus the server's contributions. */
@RunWith(RobolectricTestRunner.class)
public class SongVersionTest {
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();
    /**
     * Set by openVersions and used by pick and the tests, so a test must call openVersions first.
     */
    private SongDetailActivity page;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        // Runs the splash before each test so the database is ready before song 101 is opened.
        AppTestSupport.launchSplash();
    }

    /** Opens song 101 and its versions screen through the page's versions shortcut. */
    private RecyclerView openVersions(int expectedRows) {
        page = SongPageSteps.open(101);
        // Called as song.html would call it; the page answers by starting the versions screen for
        // a result.
        bridge(page).onVersionsShortcutClicked();
        started = shadowOf(page).getNextStartedActivityForResult();
        // Confirms the recorded intent targets the versions screen before an activity is built
        // from it.
        assertEquals(SongVersionActivity.class.getName(), started.intent.getComponent().getClassName());
        SongVersionActivity versions = Robolectric.buildActivity(SongVersionActivity.class, started.intent)
                .setup().get();
        return ScreenSteps.waitForRows(versions, R.id.songVersionList, expectedRows);
    }

    /** Taps the row and hands the result back to the song page, as Android does. */
    private SongVersion pick(RecyclerView list, int position) {
        // The list's context is the versions activity it belongs to, which the cast relies on.
        SongVersionActivity versions = (SongVersionActivity) list.getContext();
        row(list, position).performClick();
        assertTrue(versions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(versions).getResultCode());
        // The separately built activities are not linked, so the result is passed to the song page
        // by hand with the request intent.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(versions).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The picked version comes back as the parcelable extra "songVersion".
        return shadowOf(versions).getResultIntent().getParcelableExtra("songVersion");
    }

    private static SharedPreferences savedVersions() {
        return AppTestSupport.context().getSharedPreferences("user-song-versions-settings", Context.MODE_PRIVATE);
    }

    @Test
    public void pickingAContributionReRendersTheSongAndIsRestoredNextTime() {
        RecyclerView list = openVersions(2);
        // Row 0 is always the local default; row 1 is the server's contribution, shown by its
        // summary.
        assertEquals(Arrays.asList(page.getString(R.string.default_version), "Thêm intro, sửa hợp âm câu hai"),
                texts(list, R.id.textVersionSummary));
        String defaultHtml = bridge(page).html();
        // The rating refresh reaches the page first.
        waitFor("the rating refresh", () -> web(page).getLastEvaluatedJavascript() != null);

        // Row 1 is the contribution with id 7001 by "guitarfan".
        SongVersion picked = pick(list, 1);
        assertEquals(Integer.valueOf(7001), picked.contribute_id);
        assertEquals("guitarfan", page.currentVersion.username);
        String versionHtml = bridge(page).html();
        assertNotEquals(defaultHtml, versionHtml);
        assertTrue(versionHtml.contains("Intro:"));
        // After a pick the page re-renders its HTML and asks song.html to reload the version.
        assertTrue(web(page).getLastEvaluatedJavascript().contains("window.reloadVersion()"));

        // Next time the page reports it has loaded, the saved version replaces the default one.
        SongDetail again = bridge(SongPageSteps.open(101));
        // Just opened, the page still shows the default version until onLoadDone is called.
        assertEquals(defaultHtml, again.html());
        again.onLoadDone();
        // Runs the work onLoadDone posted, which applies the saved version.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(versionHtml, again.html());
    }

    @Test
    public void pickingTheDefaultVersionForgetsTheSavedChoice() {
        // Stores a choice first, so picking the default can be shown to remove it.
        savedVersions().edit().putString("user-selected-version-101", "{\"contribute_id\":7001}").commit();
        RecyclerView list = openVersions(2);

        SongVersion picked = pick(list, 0);
        // The default version is identified by contribute_id 0.
        assertEquals(Integer.valueOf(0), picked.contribute_id);
        assertFalse(savedVersions().contains("user-selected-version-101"));
    }

    @Test
    public void serverDownListsOnlyTheDefaultVersion() {
        // The server is stopped and the API repointed to a closed port, so the version fetch
        // fails.
        online.server.stop();
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        // Only the default row is listed, and a toast tells the user the versions need the
        // internet.
        RecyclerView list = openVersions(1);
        waitFor("the offline message",
                () -> ShadowToast.showedToast(page.getString(R.string.need_internet_to_fetch_versions)));
        assertEquals(Collections.singletonList(page.getString(R.string.default_version)),
                texts(list, R.id.textVersionSummary));
    }
}
