package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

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


/** The versions screen of a song: the local default plus the server's contributions. */
@RunWith(RobolectricTestRunner.class)
public class SongVersionTest {
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();
    private SongDetailActivity page;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        AppTestSupport.launchSplash();
    }

    /** Opens song 101 and its versions screen through the page's versions shortcut. */
    private RecyclerView openVersions(int expectedRows) {
        page = SongPageSteps.open(101);
        SongPageSteps.bridge(page).onVersionsShortcutClicked();
        started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SongVersionActivity.class.getName(), started.intent.getComponent().getClassName());
        SongVersionActivity versions = Robolectric.buildActivity(SongVersionActivity.class, started.intent)
                .setup().get();
        RecyclerView list = versions.findViewById(R.id.songVersionList);
        waitFor("the versions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expectedRows);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Taps the row and hands the result back to the song page, as Android does. */
    private SongVersion pick(RecyclerView list, int row) {
        SongVersionActivity versions = (SongVersionActivity) list.getContext();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(versions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(versions).getResultCode());
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(versions).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(versions).getResultIntent().getParcelableExtra("songVersion");
    }

    private static String rowSummary(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.textVersionSummary)).getText().toString();
    }

    private static SharedPreferences savedVersions() {
        return AppTestSupport.context().getSharedPreferences("user-song-versions-settings", Context.MODE_PRIVATE);
    }

    @Test
    public void pickingAContributionHandsItBackAndRemembersIt() {
        RecyclerView list = openVersions(2);
        assertEquals(page.getString(R.string.default_version), rowSummary(list, 0));
        assertEquals("Thêm intro, sửa hợp âm câu hai", rowSummary(list, 1));

        SongVersion picked = pick(list, 1);
        assertEquals(Integer.valueOf(7001), picked.contribute_id);
        assertEquals("guitarfan", picked.username);
        assertEquals("guitarfan", page.currentVersion.username);
        assertTrue(savedVersions().getString("user-selected-version-101", "").contains("7001"));
    }

    @Test
    public void pickingTheDefaultVersionForgetsTheSavedChoice() {
        savedVersions().edit().putString("user-selected-version-101", "{\"contribute_id\":7001}").commit();
        RecyclerView list = openVersions(2);

        SongVersion picked = pick(list, 0);
        assertEquals(Integer.valueOf(0), picked.contribute_id);
        assertFalse(savedVersions().contains("user-selected-version-101"));
    }

    @Test
    public void serverDownListsOnlyTheDefaultVersion() {
        online.server.stop();
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        RecyclerView list = openVersions(1);
        waitFor("the offline message",
                () -> ShadowToast.showedToast(page.getString(R.string.need_internet_to_fetch_versions)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.default_version), rowSummary(list, 0));
    }
}
