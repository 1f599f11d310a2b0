/*
 * Tests a chord's page. ChordActivity loads chord.html into its WebView and hands the chord's data
 * to the page through a JavaScript interface named CHORD_DETAIL. The tests take that interface
 * from the WebView's shadow and parse the JSON it returns. One test reaches the page from a search
 * on the Chords screen and checks the chord's fields and guitar shape. The other builds the page
 * directly with an alias that matches no chord.
 */
package com.eldenix.android.guitarchord.ui.home;

import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.AppTestSupport;
import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A chord's page (SCOPE 11), reached from the chord list. */
@RunWith(RobolectricTestRunner.class)
public class ChordPageTest {
    @Before
    public void setUp() {
        // The API base is fixed to a local port-9 address, and the chord data comes from the local
        // database.
        AppTestSupport.pointApiAt("http://127.0.0.1:9");
    }

    /** Opens the Chords screen as its drawer item does and types a search term into its box. */
    private static RecyclerView searchChords(MainActivity main, String term) {
        // The looper is run after navigating so the Chords fragment's views exist before the
        // search box is looked up.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_chords);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.chordListSearchTerm)).setText(term);
        return main.findViewById(R.id.chordListRecyclerView);
    }

    private static ShadowWebView web(ChordActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.chordDetailWebView));
    }

    private static String chordsData(Intent intent) {
        // The page must load the bundled chord.html asset, and its data is then read from the
        // registered interface.
        ChordActivity chord = Robolectric.buildActivity(ChordActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/viewer/chord.html", web(chord).getLastLoadedUrl());
        return ((ChordDetail) web(chord).getJavascriptInterface("CHORD_DETAIL")).getChordsData();
    }

    @Test
    public void aChordFromTheListOpensItsPageWithItsShape() {
        MainActivity main = AppTestSupport.startApp();
        RecyclerView list = searchChords(main, "A#m");
        // The wait needs exactly one match and its row bound, so the row can be clicked.
        waitFor("the search result", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChordActivity.class.getName(), intent.getComponent().getClassName());
        // The interface's text is a JSON array with one object per chord.
        JsonArray data = JsonParser.parseString(chordsData(intent)).getAsJsonArray();
        assertEquals(1, data.size());
        JsonObject chord = data.get(0).getAsJsonObject();
        assertEquals("A#m", chord.get("alias").getAsString());
        // The alias A#m is stored under the note Bb with the tone m.
        assertEquals("Bb", chord.get("note").getAsString());
        assertEquals("m", chord.get("tone").getAsString());
        // details is itself JSON held in a string, so it is parsed a second time to read the
        // guitar shape.
        assertEquals("x13321", JsonParser.parseString(chord.get("details").getAsString())
                .getAsJsonObject().get("guitar").getAsString());
    }

    @Test
    public void anUnknownChordNameGivesNoChordData() {
        // The splash runs first so the database is ready before ChordActivity queries it.
        AppTestSupport.launchSplash();
        Intent intent = new Intent(AppTestSupport.context(), ChordActivity.class);
        intent.putExtra("alias", "H#sus9");
        // An alias that matches nothing gives an empty JSON array, not null and not an error.
        assertEquals("[]", chordsData(intent));
    }
}
