/*
 * Drives the app's two rating paths under Robolectric: the Settings rate button, and the prompt a
 * start shows depending on the "app-rate-asked-time" and "app-rate-submitted" values in the
 * "user-settings" preferences. The button test clicks, waits for a started activity, then checks
 * the store intent, a thank-you toast and a growing Crashlytics record list. The prompt test
 * rewinds the stored time past a day to trigger the dialog, accepts it, then rewinds again to show
 * a start after sending creates no new dialog.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 15: rating the app from Settings, and the ask-to-rate prompt on start. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    /**
     * One day in milliseconds, the unit of the stored asked-time that the test shifts back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        // Points the app's API at a loopback address before each test, so start-up network calls
        // stay on this machine.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    /**
     * The same preferences the prompt logic reacts to; values written here with commit() are what
     * the next MainActivity start sees.
     */
    private static SharedPreferences settings() {
        return context().getSharedPreferences("user-settings", Context.MODE_PRIVATE);
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the suffix is checked, so any scheme or host ending in the package's details page
        // passes; the data string doubles as the failure message.
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("details?id=com.eldenix.android.guitarchord"));
    }

    @Test
    public void settingsRateButtonOpensTheStorePageWithoutAReviewFlow() {
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        // Crashlytics count before the click; the last assertion needs it to grow, so the click
        // path must record at least one entry.
        int reports = FirebaseCrashlytics.getInstance().recorded.size();

        main.findViewById(R.id.buttonRateApp).performClick();
        // The store intent starts only once the review flow answers, so the test polls for it
        // rather than reading it at once.
        AppTestSupport.waitFor("the review flow's answer", () -> shadowOf(main).peekNextStartedActivity() != null);

        assertStorePage(shadowOf(main).getNextStartedActivity());
        assertEquals(context().getString(R.string.thank_you_app_rated), ShadowToast.getTextOfLatestToast());
        assertTrue(FirebaseCrashlytics.getInstance().recorded.size() > reports);
    }

    @Test
    public void askedADayAfterTheFirstStartAndNeverAgainOnceSent() {
        AppTestSupport.startApp();
        // Zero is the default, so a positive value proves the first start stored a time.
        long firstStart = settings().getLong("app-rate-asked-time", 0);
        assertTrue("the first start only notes the time", firstStart > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moves the stored time back a day plus one second, e.g. a first start at T becomes T −
        // 86,401,000 ms, so the next start sees more than a day has passed.
        settings().edit().putLong("app-rate-asked-time", firstStart - DAY - 1000).commit();
        // A second activity built with setup() runs the start path again against the rewound time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.rate_this_app_title), shadowOf(ask).getTitle().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the store page", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertStorePage(shadowOf(main).getNextStartedActivity());
        // Accepting the prompt sets this flag, which the final check depends on.
        assertTrue(settings().getBoolean("app-rate-submitted", false));

        // Two days back is past the interval again, so only the submitted flag can keep the prompt
        // away.
        settings().edit().putLong("app-rate-asked-time", firstStart - 2 * DAY).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // assertSame on the earlier dialog shows this start opened no newer AlertDialog.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
