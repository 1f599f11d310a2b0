/*
 * Tests the settings screen inside a MainActivity started before each test with the API on a
 * loopback address. They check that the two switches are stored and steer the next start, that a
 * colour picked in the ColorPickerDialog recolours the chord sample and reaches the song page
 * bridge, that deleting user data takes two confirming presses and spares songs and staff-pick
 * playlists, and that the contact, website, privacy and intro buttons start the expected intents.
 * Dialog buttons go through press(), which idles the main looper so each handler has run before
 * the next check.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's own parts: switches, chord colour, deleting user data, links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started in setUp; tests navigate within it, and the switch test also builds a second one.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        main = AppTestSupport.startApp();
    }

    @Test
    public void switchesAreRememberedAndTheNextStartFollowsThem() {
        // Waits for queued start-up background work, so updateSongTask reflects what the first
        // start did.
        ScreenSteps.drainAsyncTasks();
        // Switched on by default: the start looked for new songs.
        assertNotNull(Helpers.updateSongTask);
        ScreenSteps.open(main, R.id.nav_settings);
        SwitchMaterial autoUpdate = main.findViewById(R.id.switchAutoUpdateSongs);
        SwitchMaterial autoSync = main.findViewById(R.id.switchAutoSync);
        assertTrue(autoUpdate.isChecked() && autoSync.isChecked());
        // Both switches start on, so one click each turns them off.
        autoUpdate.performClick();
        autoSync.performClick();

        // Clears the first start's task, so a non-null value afterwards could only come from the
        // next start.
        Helpers.updateSongTask = null;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the queue again so the check runs after the second start's background work.
        ScreenSteps.drainAsyncTasks();
        assertNull(Helpers.updateSongTask);
        ScreenSteps.open(next, R.id.nav_settings);
        assertFalse(((SwitchMaterial) next.findViewById(R.id.switchAutoUpdateSongs)).isChecked());
        assertFalse(((SwitchMaterial) next.findViewById(R.id.switchAutoSync)).isChecked());
    }

    @Test
    public void aPickedChordColourIsShownAndGivenToTheSongPage() {
        ScreenSteps.open(main, R.id.nav_settings);
        TextView chordColour = main.findViewById(R.id.chordColorTextView);
        // Before any pick the sample shows the default chord colour.
        assertEquals(Helpers.DEFAULT_CHORD_COLOR, chordColour.getCurrentTextColor());

        chordColour.performClick();
        ScreenSteps.drainAsyncTasks();
        ColorPickerDialog picker = null;
        // Keeps the last ColorPickerDialog among the fragments; the test expects the click to have
        // added one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerDialog) picker = (ColorPickerDialog) f;
        }
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        // The neutral button is pressed before the hex field is looked up, so the field comes from
        // the view it switches to.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText hex = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        // The field takes focus before the text is set, as it would when a user types.
        hex.requestFocus();
        hex.setText("0000FF");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, chordColour.getCurrentTextColor());

        // The song page receives the colour as lower-case #rrggbb, e.g. blue 0x0000FF becomes
        // "#0000ff".
        assertEquals("#0000ff", SongPageSteps.bridge(SongPageSteps.open(101)).getChordColor());
    }

    @Test
    public void deletingUserDataTakesTwoConfirmationsAndKeepsSongsAndStaffPicks() {
        // User data for deletion: two favourites, and two own playlists each holding song 103.
        ScreenSteps.favourite(101, 102);
        ScreenSteps.addUserPlaylists(2, 103);
        int staffPicks = query(() -> DB.db.playlistDao().getStaffPickPlaylists().size());
        ScreenSteps.open(main, R.id.nav_settings);

        // Keeping at the second question deletes nothing.
        main.findViewById(R.id.textDeleteEverything).performClick();
        // Here the negative button moves toward deletion, so on the second question the positive
        // button is the one that keeps the data.
        AlertDialog first = press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.do_you_want_delete_data), shadowOf(first).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Any deletion would run in the background, so draining the queue first makes the
        // unchanged count meaningful.
        ScreenSteps.drainAsyncTasks();
        assertEquals(2, (int) query(() -> DB.db.songDao().getFavoritedSongsCount()));

        main.findViewById(R.id.textDeleteEverything).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // A negative press on both questions confirms the delete.
        AlertDialog second = press(DialogInterface.BUTTON_NEGATIVE);
        // Waits until a dialog newer than the second question appears, which carries the done
        // message.
        AppTestSupport.waitFor("the done message", () -> ShadowAlertDialog.getLatestAlertDialog() != second);
        assertEquals(main.getString(R.string.deleted_all_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        assertEquals(0, (int) query(() -> DB.db.songDao().getFavoritedSongsCount()));
        assertEquals(0, (int) query(() -> DB.db.playlistDao().getUserPlaylistsCount()));
        // Songs and staff picks stay: 10 songs, 11 staff-pick playlists, and playlist 55002 keeps
        // its 3 song links.
        assertEquals(10, (int) query(() -> DB.db.songDao().getAll().size()));
        assertEquals(11, (int) query(() -> DB.db.playlistDao().getStaffPickPlaylists().size()));
        assertEquals(3, (int) query(() -> DB.db.songPlaylistDao().getByPlaylistId(55002).size()));
    }

    /** Presses a button of the dialog on top and returns that dialog once the press is handled. */
    private static AlertDialog press(int button) {
        // Takes the latest shown AlertDialog, so callers rely on the order dialogs open in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the click handler, and any dialog it opens, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void contactWebsitePrivacyIntroAndVersion() {
        ScreenSteps.open(main, R.id.nav_settings);
        // Read from the shown TextView, so this checks the formatted label, not just the raw
        // version values.
        assertEquals("Version: 3.40 - 340R",
                ((TextView) main.findViewById(R.id.textAppVersion)).getText().toString());

        main.findViewById(R.id.buttonContactByEmail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data is a bare mailto: scheme; the recipient travels in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@songbook.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        main.findViewById(R.id.buttonGoToWebsite).performClick();
        assertEquals("https://songbook.example/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.buttonGoToPrivacyPolicy).performClick();
        assertEquals("https://songbook.example/policy", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.buttonViewIntro).performClick();
        // The intro button starts IntroActivity by explicit component.
        assertEquals(IntroActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
