/*
 * Tests the app's start through the splash screen against a fixed local API address. A first
 * launch seeds the song database and hands over to MainActivity. A second launch, after DB.db is
 * closed and cleared, reopens the same database and keeps a change made in between. A seed path
 * blocked by a folder leaves DB.db null, shows the failure dialog and starts nothing. Each test
 * reads the database through query and checks the Intent the splash hands on.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // Every test here uses the same local port-9 address as the API base, and no test server
        // rule.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    @Test
    public void startSeedsTheDatabaseAndShowsTheLatestSongs() {
        Intent next = AppTestSupport.launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The seeded database must already give ten latest songs right after the splash.
        assertEquals(10, (int) query(() -> DB.db.songDao().getLatestSongs().size()));

        // MainActivity is built from the splash's own Intent, just as the app would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A first run also opens the intro.
        assertEquals(IntroActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab 1 of the five shows the song list, which must fill with the same ten seeded songs.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(1).select();
        ScreenSteps.waitForRows(main, R.id.songListRecycleView, 10);
    }

    @Test
    public void aSecondStartFindsTheDatabaseAndDoesNotSeedAgain() {
        AppTestSupport.launchSplash();
        query(() -> {
            // Favouriting song 101 leaves a mark that only the first database holds. If the second
            // start seeded again, the favourite count at the end would be 0, not 1.
            Song song = DB.db.songDao().getById(101);
            song.favorited_at = new Date();
            DB.db.songDao().updateSongs(song);
            return null;
        });
        // Closing and clearing DB.db means the application's onCreate has to open the database
        // again, which the next line checks.
        DB.db.close();
        DB.db = null;

        MyApplication.context.onCreate();
        assertNotNull(DB.db);
        Intent next = AppTestSupport.launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, (int) query(() -> DB.db.songDao().getFavoritedSongsCount()));
    }

    @Test
    public void aFailedSeedShowsTheDatabaseFailureDialog() {
        // A folder where the seed is unpacked makes the unpacking and Room's copy fail.
        File blocked = new File(new File(AppTestSupport.context().getFilesDir(), DB.DB_NAME), "x");
        // The test only means something if the folder really was created at the database's path.
        assertTrue(blocked.mkdirs());
        // The folder is made before the reset and before SplashActivity is built, so the start
        // meets it.
        AppTestSupport.resetAppState();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The failure shows up after the start's work, so the test polls for the dialog instead of
        // reading it at once.
        AppTestSupport.waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertNull(DB.db);
        assertFalse(MyApplication.initDBSuccess);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.db_init_failed_title), shadowOf(dialog).getTitle().toString());
        // With the seed failed, the splash stays and starts no next activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
