/*
 * Drives SearchActivity as a user would: openSearch starts the app, fires the toolbar search
 * action, captures the started intent and builds the activity from it. Tests type into the search
 * box and wait on the result list's row titles with waitForTexts, since results arrive after the
 * text changes. They cover title matching that ignores accents and case, the recent songs shown
 * for an empty box, the no-results text, and artist search on the second tab.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static com.eldenix.android.guitarchord.ScreenSteps.row;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** SearchActivity: songs by title, recent songs while the box is empty, artists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        // Keeps start-up network calls on a loopback address.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    private static SearchActivity openSearch() {
        return openSearch(AppTestSupport.startApp());
    }

    /** Opens search from the main toolbar as a user does. */
    private static SearchActivity openSearch(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item's action as a tap would, which is expected to
        // start SearchActivity by intent.
        toolbar.getMenu().performIdentifierAction(R.id.app_bar_search, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes on any extras the main screen put in it.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchTerm)).setText(text);
    }

    @Test
    public void songTitleSearchIgnoresAccentsAndCaseAndOpensTheSong() {
        SearchActivity search = openSearch();
        // Upper case and a missing accent: only a search that folds both can match the stored
        // title.
        type(search, "PHO nhỏ");

        RecyclerView results = waitForTexts(search, R.id.songListRecycleView, R.id.songItemTitle, "Chiều Trên Phố Nhỏ");
        // row() lays the list out first, so the view holder exists for the click.
        row(results, 0).findViewById(R.id.songItemClickableView).performClick();
        Intent song = shadowOf(search).getNextStartedActivity();
        assertEquals(SongDetailActivity.class.getName(), song.getComponent().getClassName());
        // The song page receives the id in the songId extra; 0 is the default if the extra were
        // missing.
        assertEquals(101, song.getIntExtra("songId", 0));
    }

    @Test
    public void emptyBoxShowsTheRecentSongs() {
        MainActivity main = AppTestSupport.startApp();
        // Marks song 107 as just viewed before search opens, so it is the single recent song the
        // empty box lists.
        query(() -> {
            Song song = DB.db.songDao().getById(107);
            song.last_viewed_at = new Date();
            DB.db.songDao().updateSongs(song);
            return null;
        });
        SearchActivity search = openSearch(main);
        waitForTexts(search, R.id.songListRecycleView, R.id.songItemTitle, "Canon Cho Em");

        // Clearing the box brings the recent songs back.
        type(search, "mây");
        waitForTexts(search, R.id.songListRecycleView, R.id.songItemTitle, "Giấc Mơ Trên Mây");
        // Setting empty text must bring back the recent list rather than leave an empty result.
        type(search, "");
        waitForTexts(search, R.id.songListRecycleView, R.id.songItemTitle, "Canon Cho Em");
    }

    @Test
    public void termThatMatchesNothingShowsTheNoResultsText() {
        SearchActivity search = openSearch();
        type(search, "zzqx");
        waitFor("the no-results text", () -> {
            TextView text = search.findViewById(R.id.songListText);
            // The text has to be shown, not only present in the layout, and equal the no-results
            // string.
            return text != null && text.isShown()
                    && text.getText().toString().equals(search.getString(R.string.no_search_results));
        });
    }

    @Test
    public void artistsTabSearchesTheTypedTermWithoutAccents() {
        SearchActivity search = openSearch();
        type(search, "ĐỨC");
        ((TabLayout) search.findViewById(R.id.searchTabLayout)).getTabAt(1).select();
        waitForTexts(search, R.id.artistRecyleView, R.id.artistName, "Phạm Đức Long");
    }
}
