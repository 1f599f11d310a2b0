/*
 * Checks the dialogs MainActivity can show as it starts: the failed legacy data move, the
 * low-memory warning, and the login reminder after creating a playlist. Dialogs are found by title
 * through ShadowDialog's list of shown dialogs; count tallies them, and shown waits for one and
 * returns it. setUp repoints the API at a closed port and writes view-intro. tearDown clears the
 * renderer's low-memory flag and deletes hac.realm, so neither carries into the next test.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.utils.HACRenderer;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.SetUpRealm;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.zlegacy.UserSetting;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Dialogs MainActivity shows as it starts, and the reminder to log in to back data up. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    @Before
    public void setUp() {
        // No test here needs a server, so the API points at a port where none is expected to
        // answer.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        AppTestSupport.context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit()
                .putBoolean("view-intro", true).commit();
    }

    @After
    public void tearDown() {
        // HACRenderer.shared() is one shared instance, so the flag set by the low-memory test must
        // be cleared here.
        HACRenderer.shared().lowMemoryDevice = false;
        // Deletes the legacy store the migration test writes to, so later tests start without it.
        Realm.deleteRealm(new RealmConfiguration.Builder().name("hac.realm").build());
    }

    @Test
    public void aFailedLegacyMoveIsReportedUntilNeverAskAgain() {
        // A legacy chord colour that is no colour makes the move from the old store fail.
        SetUpRealm.setRealmDefaultConfig(AppTestSupport.context());
        UserSetting.updateSetting("defaultColorChord", "no colour");
        // Only reports added after before are checked, so earlier reports in the list cannot make
        // the assertion pass.
        List<Throwable> reports = FirebaseCrashlytics.getInstance().recorded;
        int before = reports.size();
        Robolectric.buildActivity(MainActivity.class, AppTestSupport.launchSplash()).setup();
        assertTrue(reports.subList(before, reports.size()).stream().anyMatch(e -> e instanceof IllegalArgumentException));
        // Not marked as moved, so the next start tries again.
        assertFalse(AppTestSupport.context().getSharedPreferences("db-migration", Context.MODE_PRIVATE)
                .getBoolean("migrated", false));
        // The failure dialog shows and the low-memory warning does not.
        AlertDialog failed = shown(R.string.data_migration_failed_title);
        assertEquals(0, count(R.string.low_memory_warning_title));

        // The negative button is the never-ask-again choice; afterwards a fresh MainActivity start
        // must not add a second failure dialog.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        // getShownDialogs keeps dialogs across activities, so a count still at 1 means the second
        // start showed none.
        assertEquals(1, count(R.string.data_migration_failed_title));
    }

    @Test
    public void aLowMemoryDeviceIsWarnedAndAMovedStoreIsNot() {
        Intent next = AppTestSupport.launchSplash();
        // Wait for the renderer's start, which measures the memory, then make it a small device.
        AtomicBoolean ready = new AtomicBoolean();
        // The callback only marks that the renderer has started, so the test knows when it may set
        // the flag.
        HACRenderer.shared().asyncInit(new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object o) {
                ready.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        AppTestSupport.waitFor("the renderer", ready::get);
        // Set only after the renderer's start has finished, so that start cannot overwrite the
        // flag.
        HACRenderer.shared().lowMemoryDevice = true;

        Robolectric.buildActivity(MainActivity.class, next).setup();
        shown(R.string.low_memory_warning_title);
        // With no legacy data to move, no migration failure dialog appears alongside the warning.
        assertEquals(0, count(R.string.data_migration_failed_title));
    }

    @Test
    public void remindsToBackUpPastThreePlaylistsAndOpensLogin() {
        MainActivity main = AppTestSupport.startApp();
        // Three playlists already exist, so the one made next is the fourth, which is past the
        // limit.
        ScreenSteps.addUserPlaylists(3);
        createPlaylist(main);
        AlertDialog reminder = shown(R.string.need_login);
        // The positive button opens the login screen.
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindsToBackUpPastTenFavourites() {
        MainActivity main = AppTestSupport.startApp();
        query(() -> {
            // An eleventh song is inserted so there are eleven songs to favourite.
            Song extra = new Song();
            extra.id = 111;
            extra.title = "Extra";
            extra.lyric = Helpers.encodeLyric("[C]Extra");
            DB.db.songDao().insertSong(extra);
            return null;
        });
        ScreenSteps.favourite(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111);
        createPlaylist(main);
        shown(R.string.need_login);
    }

    @Test
    public void noReminderAtExactlyTenFavouritesAndThreePlaylistsOrWhenLoggedIn() {
        MainActivity main = AppTestSupport.startApp();
        // Ten favourites and 2 + 1 = 3 playlists sit exactly at both limits, so no reminder shows.
        ScreenSteps.favourite(101, 102, 103, 104, 105, 106, 107, 108, 109, 110);
        ScreenSteps.addUserPlaylists(2);
        createPlaylist(main);
        assertEquals(0, count(R.string.need_login));

        OnlineSteps.logInAs("demo", "token");
        // Once logged in there is no reminder, whatever the counts.
        main.refreshUser(false, false);
        AppTestSupport.waitFor("the logged-in user", () -> MainActivity.user != null);
        createPlaylist(main);
        assertEquals(0, count(R.string.need_login));
    }

    /** Creates a playlist on the playlists screen and waits until the list shows it. */
    private static void createPlaylist(MainActivity main) {
        ScreenSteps.open(main, R.id.nav_playlists);
        // The count before the click, so the wait below knows when the list has gained the new
        // playlist.
        int before = query(() -> DB.db.playlistDao().getUserPlaylistsCount());
        main.findViewById(R.id.playlistFab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.createPlaylistName)).setText("New one");
        dialog.findViewById(R.id.createPlaylistButton).performClick();
        AppTestSupport.waitFor("the new playlist", () -> {
            RecyclerView list = main.findViewById(R.id.playlistRecyleView);
            // The adapter can still be null before the list's first load, so it is checked before
            // the count.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1;
        });
        // Lets any queued background work finish before the caller asserts on dialogs.
        ScreenSteps.drainAsyncTasks();
    }

    /** The dialog with this title that the app has shown, once it shows. */
    private static AlertDialog shown(int title) {
        AppTestSupport.waitFor("the dialog", () -> count(title) > 0);
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // When several dialogs carry the title, the last one shown is kept.
            if (d instanceof AlertDialog && isTitled(d, title)) found = (AlertDialog) d;
        }
        // found is non-null here because the wait above saw at least one matching dialog.
        assertTrue(found.isShowing());
        return found;
    }

    private static int count(int title) {
        // Counts every matching dialog shown during the test, including dismissed ones.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && isTitled(d, title)) n++;
        }
        return n;
    }

    private static boolean isTitled(Dialog d, int title) {
        // An alert without a title gives null, which is treated as no match.
        CharSequence shownTitle = shadowOf((AlertDialog) d).getTitle();
        return shownTitle != null && shownTitle.toString().equals(d.getContext().getString(title));
    }
}
