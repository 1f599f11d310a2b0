/*
 * Drives the first-run intro with Robolectric. firstRunIntro starts MainActivity from the splash
 * launch, takes the IntroActivity it asks for and builds it. The tests then click through the
 * slides by button text, using the recursive find search. Completion is checked through the
 * "view-intro" flag in the "user-settings" preferences, which both Done and Skip must set. Once
 * the flag is set, a later MainActivity start asks for no activity.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the intro slides on a first run, and what Skip and Done do with them (Settings' button: SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Before
    public void setUp() {
        // Runs before every test so the app's API calls go to one fixed local address; this class
        // starts no server of its own.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    /** Starts the app on a first run and opens the intro MainActivity asks for. */
    private static IntroActivity firstRunIntro() {
        // launchSplash supplies the intent for a first start, and setup() takes the activity
        // through create, start and resume, where it asks for the intro.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.launchSplash()).setup().get();
        // getNextStartedActivity pops the oldest recorded start, so the very first start must be
        // the intro; if nothing was started, the next line throws instead of failing the
        // assertion.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        AppTestSupport.waitFor("the first slide", () -> true);
        return activity;
    }

    /**
     * Depth-first search that checks each view before its children and returns the first view of
     * the given type. A non-null text also demands an exact text match, and that check casts to
     * TextView, so text only works with TextView types such as Button. For example, find(root,
     * Button.class, "NEXT") passes over Buttons with other text and returns null if none matches.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The flag defaults to false, so a run where nothing was written reads as not seen.
     */
    private static boolean introSeen() {
        return context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).getBoolean("view-intro", false);
    }

    @Test
    public void sixSlidesAndDoneOnTheLastEndsTheIntroForGood() {
        IntroActivity intro = firstRunIntro();
        View root = intro.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class, null);
        // The adapter count is checked, not the pages drawn, and the first slide is recognised by
        // the R.string.ver_3_whats_new text.
        assertEquals(6, pager.getAdapter().getCount());
        assertNotNull(find(root, TextView.class, intro.getString(R.string.ver_3_whats_new)));

        // Five NEXT clicks move the pager from item 0 to item 5, the last of the six, where DONE
        // must be visible.
        for (int i = 0; i < 5; i++) {
            find(root, Button.class, "NEXT").performClick();
            AppTestSupport.waitFor("the next slide", () -> true);
        }
        assertEquals(5, pager.getCurrentItem());
        assertNotNull(find(root, TextView.class, intro.getString(R.string.intro_sync_title)));
        Button done = find(root, Button.class, "DONE");
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();

        // Done has to do three things: finish the activity, store the flag and show the toast that
        // points to Settings.
        assertTrue(intro.isFinishing());
        assertTrue(introSeen());
        assertEquals(intro.getString(R.string.view_intro_again_in_settings), ShadowToast.getTextOfLatestToast());

        // The next start goes straight to the songs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void skipOnTheFirstSlideAlsoStoresThatTheIntroWasSeen() {
        IntroActivity intro = firstRunIntro();
        // The flag is still false before the click, so the true read afterwards comes from Skip
        // itself.
        assertFalse(introSeen());
        find(intro.getWindow().getDecorView(), Button.class, "SKIP").performClick();
        assertTrue(intro.isFinishing());
        assertTrue(introSeen());
    }
}
