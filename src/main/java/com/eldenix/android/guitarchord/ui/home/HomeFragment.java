/*
 * Hosts tab pages in a child frame, mapping the five tab positions to string ids and swapping in a
 * fragment for the selected id. Most pages are created once and cached in a map, but "popular"
 * gets a new PopularItemFragment on each selection. Every other id gets a SongItemFragment built
 * for that id. The first page is shown when the view is created, before any tab event.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.eldenix.android.guitarchord.R;

import java.util.HashMap;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getName();

    /**
     * Maps a tab id to its page fragment; the map lives as long as this fragment instance, so
     * cached pages are reused when the view is recreated.
     */
    private final HashMap<String, Fragment> fragmentHashMap = new HashMap<>();
    String selectedTab = "popular";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A position outside 0 to 4 leaves the id empty, and showFragment then creates and
                // caches a SongItemFragment for the empty id.
                String id = "";
                if (tab.getPosition() == 0) {
                    id = "popular";
                } else if (tab.getPosition() == 1) {
                    id = "latest";
                } else if (tab.getPosition() == 2) {
                    id = "favorite";
                } else if (tab.getPosition() == 3) {
                    id = "recent";
                } else if (tab.getPosition() == 4) {
                    id = "random";
                }
                selectedTab = id;
                showFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        showFragment(); // Show first tab
        return view;
    }

    void showFragment() {
        String id = selectedTab;  // Make copy of current selected tab
        // Example: selecting "latest" a second time reuses the cached page, while selecting
        // "popular" again builds a new one.
        if (fragmentHashMap.get(id) == null || id.equals("popular")) {
            // Popular tab is recreated on every selection, other tabs are cached
            Log.d(TAG, "init fragment for " + id);
            if (id.equals("popular")) {
                fragmentHashMap.put(id, new PopularItemFragment());
            } else {
                fragmentHashMap.put(id, SongItemFragment.newInstance(id));
            }
        }
        Fragment fragment = fragmentHashMap.get(id);
        if (fragment == null) {
            Log.e(TAG, "No fragment for ID: " + id);
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever page is in the frame before adding this one.
        transaction.replace(R.id.homeFrameLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

}
