/*
 * Opens the chord list after a fresh launch and drives its search box. A term that matches one
 * chord's name and another chord's alias must leave exactly those two rows. A term with no match
 * must empty the list and show the empty-result text, and clearing the box must hide that text
 * again.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.ScreenSteps.waitForRows;
import static com.eldenix.android.guitarchord.ScreenSteps.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chords list and its search over chord names and their other spellings. */
@RunWith(RobolectricTestRunner.class)
public class ChordListTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
        main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_chords);
    }

    @Test
    public void typingFiltersByNameOrAlias() {
        // Waiting for the full 33 rows first keeps the filter from racing the first load of the
        // list.
        waitForRows(main, R.id.chordListRecyclerView, 33);
        // "bbm" is the name of the "A#m" spelling and a name of its own, in any case.
        ((EditText) main.findViewById(R.id.chordListSearchTerm)).setText("bbm");
        waitForTexts(main, R.id.chordListRecyclerView, R.id.chordListName, "A#m (Bbm)", "Bbm");
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyText() {
        View empty = main.findViewById(R.id.chordSearchEmptyResultTextView);
        ((EditText) main.findViewById(R.id.chordListSearchTerm)).setText("H7");
        // The filter result is applied after setText returns, so the visibility is polled rather
        // than checked at once.
        AppTestSupport.waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.chordListRecyclerView)).getAdapter().getItemCount());

        ((EditText) main.findViewById(R.id.chordListSearchTerm)).setText("");
        // Only GONE passes here; a text that is merely INVISIBLE would still time out.
        AppTestSupport.waitFor("the list again", () -> empty.getVisibility() == View.GONE);
    }
}
