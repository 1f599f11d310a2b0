package com.eldenix.android.guitarchord;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;

import org.robolectric.Robolectric;

/** Steps on the song page shared by the online tests: open it, reach its page bridge. */
final class SongPageSteps {
    private SongPageSteps() {
    }

    /** Opens the song page as a song list row does, once the database is seeded. */
    static SongDetailActivity open(int songId) {
        Intent intent = new Intent(AppTestSupport.context(), SongDetailActivity.class).putExtra("songId", songId);
        SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the song page bridge", () -> bridge(page) != null);
        return page;
    }

    /** What song.html calls as window.SONG_DETAIL. */
    static SongDetail bridge(SongDetailActivity page) {
        WebView webView = page.findViewById(R.id.songDetailWebView);
        return (SongDetail) shadowOf(webView).getJavascriptInterface("SONG_DETAIL");
    }

    /** Stores the seeded account as logged in, as LoginActivity does. */
    static void logInAs(String username, String token) {
        User user = new User();
        user.username = username;
        user.email = username + "@example.com";
        user.password = token;
        user.name = username;
        AppTestSupport.query(() -> {
            DB.db.userDao().insertUser(user);
            return null;
        });
    }
}
