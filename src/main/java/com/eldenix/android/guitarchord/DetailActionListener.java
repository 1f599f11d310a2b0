/*
 * Turns actions from the song detail screen into navigation, rating requests and preference
 * writes. Artist and rhythm taps open SongListActivity with a "type" extra and an id. Star ratings
 * go to Helpers.rateSong under the username of the host's current version. Viewing comments opens
 * the song's discussion URL in a browser, and font-size changes go to the supplied preferences.
 * Intents are built against the activity but started through the host. The host's song and
 * currentVersion are read only when a callback fires, so they must be set by then.
 */
package com.eldenix.android.guitarchord;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.ui.home.SongListActivity;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.SimpleCallback;

class DetailActionListener implements SongDetailActionListener {
    final SongDetailActivity host;
    final AppCompatActivity activity;
    /**
     * Source of the id sent on rhythm taps; onRhythmClicked sends rhythm.id from this field and
     * uses its name argument only in no way at all.
     */
    final Rhythm rhythm;
    final SharedPreferences prefs;


    DetailActionListener(SongDetailActivity host, AppCompatActivity activity, Rhythm rhythm, SharedPreferences prefs) {
        this.host = host;
        this.activity = activity;
        this.rhythm = rhythm;
        this.prefs = prefs;
    }

    @Override
    public void onArtistClicked(int artistId) {
        Log.d(SongDetailActivity.TAG, ">>>>> artist clicked");
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so the activity is always started from the main thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, SongListActivity.class);
            intent.putExtra("type", "artist");
            intent.putExtra("artistId", artistId);
            host.startActivity(intent);
        });
    }

    @Override
    public void onRhythmClicked(String rhythmName) {
        Log.d(SongDetailActivity.TAG, ">>>>> rhythm clicked");
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, SongListActivity.class);
            intent.putExtra("type", "rhythm");
            // The extra key is "rhythmId" while artist taps use "artistId", and "type" tells
            // SongListActivity which one to read.
            intent.putExtra("rhythmId", rhythm.id);
            host.startActivity(intent);
        });
    }

    @Override
    public void onSetStars(int stars) {
        Log.d(SongDetailActivity.TAG, "set stars: " + stars);
        // With no version selected the username is null; otherwise the rating is sent together
        // with that version's username.
        String username = host.currentVersion == null ? null : host.currentVersion.username;
        // Both outcomes only log, so the rating shown on the page is not changed by this call.
        Helpers.rateSong(activity, host.song, stars, username, new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object data) {
                Log.d(SongDetailActivity.TAG, "set stars success");
            }

            @Override
            public void onFailure() {
                Log.d(SongDetailActivity.TAG, "set stars failed");
            }
        });
    }

    @Override
    public void onViewComments() {
        Log.d(SongDetailActivity.TAG, "view comments");
        String username = host.currentVersion == null ? null : host.currentVersion.username;
        // The same username rule decides which discussion page song.discussionUrl builds, and the
        // browser opens it through an ACTION_VIEW intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(host.song.discussionUrl(username)));
        host.startActivity(browserIntent);
    }

    @Override
    public void onFontSizeChanged(int newFontSize) {
        // apply() writes in the background; the "font-size" key is the one SongDetailActivity
        // reads back, defaulting to 15.
        prefs.edit().putInt("font-size", newFontSize).apply();
    }

    @Override
    public void onTransposeChanged(int newTranspose) {

    }

    @Override
    public void onSpeedChanged(int newSpeed) {

    }

    @Override
    public void onInstrumentChanged(String newInstrument) {

    }

    @Override
    public void onVersionsShortcutClicked() {

    }

    @Override
    public void onVideoShortcutClicked() {

    }

    @Override
    public String getNotes() {
        return "";
    }

    @Override
    public void saveNotes(String newNotes) {

    }

    @Override
    public void onLoadDone() {

    }
}
