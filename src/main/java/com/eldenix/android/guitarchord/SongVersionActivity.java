/*
 * Lets the user pick a version of a song and hands the choice back to the activity that started
 * this one. onCreate reads songId and currentVersionId from the intent and shows a
 * SongVersionFragment built from them. onSongVersionSelected puts the chosen version in the result
 * and closes the screen.
 */
package com.eldenix.android.guitarchord;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldenix.android.guitarchord.ui.home.SongVersion;
import com.eldenix.android.guitarchord.ui.home.SongVersionFragment;

import java.util.Objects;

public class SongVersionActivity extends AppCompatActivity {
    private static final String TAG = SongVersionActivity.class.getName();
    /**
     * Both are 0 when the matching extra is absent.
     */
    int songId, currentVersionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_version);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        songId = intent.getIntExtra("songId", 0);
        currentVersionId = intent.getIntExtra("currentVersionId", 0);
        // 0 is the getIntExtra default, so a missing songId ends setup here and the frame layout
        // stays empty.
        if(songId == 0) {
            Log.d(TAG, "Activity param is missing");
            return;
        }
        updateFragment();
    }

    void updateFragment() {
        // A new fragment is built on every call and replaces whatever the frame layout holds.
        Fragment targetFragment = SongVersionFragment.newInstance(songId, currentVersionId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.songVersionFrameLayout, targetFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Returns RESULT_OK with the version under the songVersion extra, then finishes so the
     * starting activity receives it.
     */
    public void onSongVersionSelected(SongVersion songVersion) {
        Intent intent = new Intent();
        intent.putExtra("songVersion", songVersion);
        setResult(RESULT_OK, intent);
        finish();
    }
}
