/*
 * Shows three lists of video search results for a keyword from the launching intent, switching
 * between them with a tab bar. onCreate builds one VideoFragment per tab, each with its own query
 * derived from the keyword. The tab listener swaps the chosen fragment into the frame through
 * updateFragment, and the first list is shown at start.
 */
package com.eldenix.android.guitarchord;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class VideoActivity extends AppCompatActivity {
    private static final String TAG = VideoActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Toolbar appbar = findViewById(R.id.toolbar);
        setSupportActionBar(appbar);
        // back
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        // The empty-string prefix turns a missing extra into the text "null" rather than a null
        // reference, so the title would read "Videos: null".
        String keyword = "" + getIntent().getStringExtra("keyword");
        setTitle("Videos: " + keyword);

        // Each fragment is created once and reused, so switching tabs reattaches the same
        // instance.
        Fragment huongDanFragment = VideoFragment.newInstance("huong dan guitar " + keyword);
        Fragment coverFragment = VideoFragment.newInstance(keyword + " cover guitar");
        Fragment orgFragment = VideoFragment.newInstance(keyword);

        TabLayout videoTab = findViewById(R.id.videoTab);
        videoTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to the three fragments; any other position leaves the
                // frame unchanged.
                int selected = videoTab.getSelectedTabPosition();
                Log.d(TAG, "selected tab: " + selected);
                if (selected == 0) {
                    updateFragment(huongDanFragment);
                } else if (selected == 1) {
                    updateFragment(coverFragment);
                } else if (selected == 2) {
                    updateFragment(orgFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Puts the first list, matching tab position 0, in the frame before the user selects any
        // tab.
        updateFragment(huongDanFragment);
    }

    void updateFragment(Fragment fragment) {
        // No back-stack entry is added, so Back leaves the activity instead of stepping through
        // earlier tabs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.videoFrameLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        transaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like Back; returning true marks the event handled.
        onBackPressed();
        return true;
    }
}
