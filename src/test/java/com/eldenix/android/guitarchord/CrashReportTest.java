/*
 * Feeds console messages straight into the WebChromeClient of the song page for song 101, which
 * SongPageSteps opens after a splash launch. It then checks what reaches the Crashlytics recorded
 * list. A LOG message must add nothing. An ERROR message adds one WebviewJSException whose message
 * is the source, the line in parentheses and the text.
 */
package com.eldenix.android.guitarchord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 19: what goes wrong on the app's paths reaches the crash-reporting stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * The list belongs to the shared instance and is not cleared here, so the test counts reports
     * relative to its size at the start.
     */
    private final List<Throwable> reports = FirebaseCrashlytics.getInstance().recorded;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @Test
    public void aScriptErrorOnTheSongPageIsReported() {
        AppTestSupport.launchSplash();
        WebChromeClient chrome = SongPageSteps.web(SongPageSteps.open(101)).getWebChromeClient();
        // This baseline excludes any reports recorded during launch or by earlier tests.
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
}
