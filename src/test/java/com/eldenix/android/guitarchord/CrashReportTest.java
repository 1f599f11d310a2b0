package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 19: what goes wrong on the app's paths reaches the crash-reporting stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final List<Throwable> reports = FirebaseCrashlytics.getInstance().recorded;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        LegacyMigrationTest.clearLegacyStore();
    }

    @After
    public void tearDown() {
        LegacyMigrationTest.clearLegacyStore();
    }

    @Test
    public void aScriptErrorOnTheSongPageIsReported() {
        AppTestSupport.startApp();
        SongDetailActivity page = AdsTest.openSong(101);
        WebView webView = page.findViewById(R.id.songDetailWebView);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        int before = reports.size();

        chrome.onConsoleMessage(new ConsoleMessage("chords loaded", "song.html", 3, ConsoleMessage.MessageLevel.LOG));
        assertEquals("only errors are reported", before, reports.size());
        chrome.onConsoleMessage(new ConsoleMessage("ReferenceError: render is not defined",
                "file:///android_asset/viewer/song.html", 42, ConsoleMessage.MessageLevel.ERROR));
        assertEquals(before + 1, reports.size());
        Throwable report = reports.get(before);
        assertTrue(report instanceof WebviewJSException);
        assertEquals("file:///android_asset/viewer/song.html (42) ReferenceError: render is not defined", report.getMessage());
    }

    @Test
    public void aFailedLegacyMigrationIsReportedAndTriedAgainLater() {
        LegacyMigrationTest.openLegacyStore();
        LegacyMigrationTest.insertLegacyPlaylists("[{\"playlist_id\":7,\"name\":\"Broken\",\"song_ids\":[\"abc\"]}]");
        int before = reports.size();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.launchSplash()).setup().get();

        assertTrue(reports.subList(before, reports.size()).stream().anyMatch(e -> e instanceof NumberFormatException));
        assertFalse(context().getSharedPreferences("db-migration", Context.MODE_PRIVATE).getBoolean("migrated", false));
        assertEquals(main.getString(R.string.data_migration_failed_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
