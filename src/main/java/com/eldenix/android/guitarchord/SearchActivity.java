/*
 * Search screen with a text field and two tabs that swaps between three fragments according to the
 * tab and the typed text. Text edits go through a debouncer with a 300 ms delay before
 * updateFragment runs on the UI thread; tab changes call it directly. On the songs tab, empty text
 * shows recent songs and any other text feeds the song search list. On the artists tab, the text
 * feeds the artist search. A fragment transaction is committed only when the chosen fragment
 * differs from the one already shown.
 */
package com.eldenix.android.guitarchord;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.eldenix.android.guitarchord.ui.home.ArtistFragment;
import com.eldenix.android.guitarchord.ui.home.SongItemFragment;
import com.eldenix.android.guitarchord.utils.Debouncer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends AppCompatActivity {
    private static final String TAG = SearchActivity.class.getName();

    /**
     * Created once in onCreate and reused, so typing and tab switches swap between the same three
     * instances.
     */
    ArtistFragment artistFragment;
    /**
     * fragment holds the one now in searchFrameLayout; it is compared by identity so that an
     * unchanged target skips the transaction.
     */
    Fragment fragment, recentSongsFragment;
    SongItemFragment songListFragment;
    EditText editText;
    /**
     * 0 shows songs and 1 shows artists; any other tab position selects nothing and leaves the
     * current fragment in place.
     */
    private int selectedTab = 0; // default to songs

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        editText = findViewById(R.id.searchTerm);
        recentSongsFragment = SongItemFragment.newInstance("recent");
        songListFragment = SongItemFragment.newInstance("search");
        artistFragment = ArtistFragment.newInstance(1);
        artistFragment.setExternalSearch(true);
        // Tab 0 with empty text, so the recent-songs list is shown first.
        updateFragment();

        Debouncer debouncer = new Debouncer();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is handed to the debouncer with the same key, Void.class, and a 300
                // ms delay.
                debouncer.debounce(Void.class, new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because updateFragment reads the EditText and
                        // commits a fragment transaction.
                        runOnUiThread(SearchActivity.this::updateFragment);
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        });

        TabLayout tabLayout = findViewById(R.id.searchTabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                updateFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    void updateFragment() {
        try {
            Fragment targetFragment = null;
            if(selectedTab == 0) {
                if (editText.getText().toString().length() == 0) {
                    targetFragment = recentSongsFragment;
                }
                else {
                    // The term is pushed even when this fragment is already shown, so typing
                    // refreshes results without a replace. Clearing the text after "ab" switches
                    // back to recent songs through a replace.
                    songListFragment.updateSearchTerm(editText.getText().toString());
                    targetFragment = songListFragment;
                }

            }
            else if(selectedTab == 1) {
                // Called with the text even when it is empty; on this tab the artist fragment is
                // the target in every case.
                artistFragment.search(editText.getText().toString());
                targetFragment = artistFragment;
            }
            if(targetFragment != null && targetFragment != fragment){
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.searchFrameLayout, targetFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
                // Recorded only once committed, so an update that could not commit is retried.
                fragment = targetFragment;

            }
        }
        catch (IllegalStateException ignored) {
            // cannot commit frag transaction when onPause()
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow as Back; returning true marks the event as handled.
        onBackPressed();
        return true;
    }

}
