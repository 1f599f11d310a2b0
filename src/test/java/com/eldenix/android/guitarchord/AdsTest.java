/*
 * Robolectric tests for the ads. The first test starts the app with ads on and checks that the
 * app-open ad, the home banner and each song page's ad are requested and get "No fill". The second
 * test stores "visible" false first and checks that no ad is requested anywhere. Before each test,
 * setUp resets static state that Robolectric keeps between tests: the app-open manager, the
 * process lifecycle counters and the song page's interstitial timestamp. A failed ad request is
 * detected through the "No fill" messages logged under each class's name.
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
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 18: banners, the song page's interstitial and the app-open ad ask the ads stand-in, which
 * serves none, and nothing is asked for once ads are removed ("visible" false).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        // Server calls go to a local address instead of the configured server.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        freshProcess();
        // This reset lets the first test's "> 0" check and the second test's "0" check reflect
        // only the current test.
        SongDetailActivity.lastFullScreenAdRequested = 0;
    }

    /**
     * Robolectric keeps static state between tests, where a real start is a new process: the app's
     * app-open manager (created once per process) and the process lifecycle's count of started
     * activities go back to none, so this start's ON_START reaches a new manager.
     */
    private static void freshProcess() throws Exception {
        // This is a private static field, so reflection is needed to read it and clear it.
        Field manager = MyApplication.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        Object old = manager.get(null);
        if (old != null) {
            // The old manager is detached so it stops receiving events from the shared process
            // lifecycle.
            ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) old);
        }
        manager.set(null, null);
        // If a counter were left above zero by an earlier test, this start would dispatch no
        // ON_START.
        Object owner = ProcessLifecycleOwner.get();
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
    }

    /**
     * Only fields declared on the target's own class are found. A missing name throws and fails
     * setUp.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * A log message matches when it contains the text anywhere. The tag is the class's full name.
     */
    private static boolean logged(Class<?> source, String text) {
        return ShadowLog.getLogsForTag(source.getName()).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static AdView banner(View root) {
        return IntroTest.find(root, AdView.class, null);
    }

    @Test
    public void everyAdIsAskedForAndNoneIsShown() {
        MainActivity main = AppTestSupport.startApp();
        // A "No fill" message is the sign that the app-open ad was requested and came back empty.
        assertTrue("app-open ad asked for on start", logged(AppOpenManager.class, "No fill"));
        assertNotNull(banner(main.findViewById(R.id.nav_host_fragment)));

        // Song pages take turns: one gets a banner with a close button, the next an interstitial.
        List<SongDetailActivity> pages = new ArrayList<>();
        pages.add(SongPageSteps.open(101));
        pages.add(SongPageSteps.open(102));
        // Which page gets the banner is not fixed, so the test finds out by looking; the other
        // page must have no banner.
        SongDetailActivity withBanner = banner(pages.get(0).getWindow().getDecorView()) != null ? pages.get(0) : pages.get(1);
        SongDetailActivity withInterstitial = withBanner == pages.get(0) ? pages.get(1) : pages.get(0);
        assertNull(banner(withInterstitial.getWindow().getDecorView()));
        Button close = IntroTest.find(withBanner.findViewById(R.id.song_detail_linear_layout), Button.class,
                withBanner.getString(R.string.close_ads));
        // The close button is found by its label. It stays GONE because no banner ad ever loaded.
        assertEquals("no ad loaded, so nothing to close", View.GONE, close.getVisibility());

        // A nonzero timestamp shows that an interstitial was requested.
        assertTrue(SongDetailActivity.lastFullScreenAdRequested > 0);
        assertTrue(ShadowLog.getLogsForTag(SongDetailActivity.TAG).stream().anyMatch(item -> item.msg.contains("No fill")));
        // With no interstitial to show, back simply finishes the page and starts no other
        // activity.
        withInterstitial.onBackPressed();
        assertTrue(withInterstitial.isFinishing());
        assertNull(shadowOf(withInterstitial).getNextStartedActivity());
    }

    @Test
    public void noAdIsAskedForOnceAdsAreRemoved() {
        // commit writes the setting synchronously, so it is stored before startApp reads it.
        context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit().putBoolean("visible", false).commit();
        MainActivity main = AppTestSupport.startApp();
        SongDetailActivity first = SongPageSteps.open(101);
        SongDetailActivity second = SongPageSteps.open(102);
        AppTestSupport.waitFor("pending ad answers", () -> true);

        assertFalse(logged(AppOpenManager.class, "No fill"));
        assertNull(banner(main.findViewById(R.id.nav_host_fragment)));
        assertNull(banner(first.getWindow().getDecorView()));
        assertNull(banner(second.getWindow().getDecorView()));
        // Zero means no interstitial was requested during this test, since setUp cleared the
        // value.
        assertEquals(0, SongDetailActivity.lastFullScreenAdRequested);
        assertFalse(ShadowLog.getLogsForTag(SongDetailActivity.TAG).stream().anyMatch(item -> item.msg.contains("No fill")));
    }
}
