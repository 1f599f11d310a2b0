/*
 * Receives a refreshed Song from an asynchronous call and, on the main thread, passes its
 * rating_star and rating_total to the host's setStars; failures are ignored, leaving the shown
 * rating as it was.
 */
package com.eldenix.android.guitarchord;

import androidx.appcompat.app.AppCompatActivity;

import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class StarsLoadedCallback implements SimpleCallback {
    final SongDetailActivity host;
    final AppCompatActivity activity;


    StarsLoadedCallback(SongDetailActivity host, AppCompatActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // ignore
    }

    @Override
    public void onSuccessMayNotMainThread(Object data) {
        // setStars touches the WebView, so the call is posted to the main thread; data must be a
        // Song or the cast throws.
        activity.runOnUiThread(() -> {
            Song newSong = (Song) data;
            host.setStars(newSong.rating_star, newSong.rating_total);
        });
    }


}
