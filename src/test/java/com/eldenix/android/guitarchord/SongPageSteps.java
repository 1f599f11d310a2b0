package com.eldenix.android.guitarchord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Steps on the song page: open it, reach its web view and its page bridge. */
final class SongPageSteps {
    private SongPageSteps() {
    }

    /** Opens the song page as a song list row does, once the database is seeded. */
    static SongDetailActivity open(int songId) {
        return open(new Intent(AppTestSupport.context(), SongDetailActivity.class).putExtra("songId", songId));
    }

    /** Opens the song page the intent asks for and waits until song.html is loaded with its bridge. */
    static SongDetailActivity open(Intent intent) {
        SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the song page bridge", () -> bridge(page) != null);
        return page;
    }

    static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.songDetailWebView));
    }

    /** What song.html calls as window.SONG_DETAIL. */
    static SongDetail bridge(Activity page) {
        return (SongDetail) web(page).getJavascriptInterface("SONG_DETAIL");
    }
}
