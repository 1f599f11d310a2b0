/*
 * Shows every genre from the local database in a catalog list with its song count, and opens a
 * song list for a tapped genre. loadGenres reads genres and a genre-id-to-count map on a
 * background thread. It then swaps both fields and rebuilds the adapter on the UI thread through
 * showList, which also toggles an empty-list placeholder. onCreateView starts the first load and
 * pull-to-refresh starts later ones.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.GenreIdSongCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenreFragment extends Fragment {

    private static final String TAG = GenreFragment.class.getName();

    TextView listText;
    /**
     * Shown instead of the list when no genres are loaded, with its text set to the empty genre
     * message.
     */
    LinearLayout placeholder; // Placeholder for empty list

    FloatingActionButton fab;
    RecyclerView recyclerView;
    List<Genre> genres = new ArrayList<>();
    /**
     * Genre id to number of songs; a genre missing from the count query has no entry.
     */
    Map<Integer, Integer> songCounts = new HashMap<>();

    /**
     * Read from the "select-mode" argument in onCreate and false when no arguments are set.
     */
    boolean selectMode = false;

    public GenreFragment() {
    }

    /**
     * Stores the mode in the argument bundle so onCreate can restore it when the framework
     * recreates the fragment.
     */
    public static GenreFragment newInstance(boolean selectMode) {
        GenreFragment fragment = new GenreFragment();
        Bundle args = new Bundle();
        args.putBoolean("select-mode", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        selectMode = getArguments().getBoolean("select-mode");
    }

    private void showList() {
        // A fresh adapter is built on every call so it points at the lists just assigned by
        // loadGenres.
        recyclerView.setAdapter(createAdapter());
        if (genres.size() == 0) {
            // Show placeholder
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            listText.setText(R.string.empty_genre_list);
        } else {
            // Remove placeholder
            placeholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadGenres() {
        AsyncTask.execute(() -> {
            // Both fields are replaced together on the UI thread, so overlapping loads never mix.
            List<Genre> loaded = DB.db.genreDao().getAll();
            List<Integer> genreIds = new ArrayList<>();
            for (Genre genre : loaded) {
                genreIds.add(genre.id);
            }
            // Load songs count
            List<GenreIdSongCount> songCountList = DB.db.genreDao()
                    .getGenreIdSongCountMappings(genreIds);
            Map<Integer, Integer> counts = new HashMap<>();
            for (GenreIdSongCount genreIdSongCount: songCountList) {
                counts.put(genreIdSongCount.genre_id, genreIdSongCount.song_count);
            }
            FragmentActivity activity = getActivity(); // Get activity of the fragment
            // If the fragment has been detached by the time the query ends, the results are
            // dropped and the views stay as they were.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    genres = loaded;
                    songCounts = counts;
                    showList();
                });
            }
        });
    }

    private RecyclerView.Adapter createAdapter() {
        // The activity is captured once when the adapter is built; if it was null then, taps are
        // ignored.
        Activity activity = getActivity();
        return CatalogRecyclerViewAdapter.newWithGenres(genres, songCounts,
                new OnCatalogItemClickListener() {
            @Override
            public void onClick(int position, int id) {
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, SongListActivity.class);
                // Passes the list type and the tapped genre's id to SongListActivity as extras.
                intent.putExtra("type", "genre");
                intent.putExtra("genreId", id);
                startActivity(intent);

            }

            @Override
            public Boolean onLongClick(int position, int id) {
                return false;
            }
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_catalog_list, container, false);

        // Pull to refresh
        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) root.findViewById(R.id.catalogPullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGenres();
                // The refresh indicator is cleared right away, while the load started above
                // finishes in the background.
                pullToRefresh.setRefreshing(false);
            }
        });

        fab = root.findViewById(R.id.playlistFab);
        // Hide add button
        fab.setVisibility(View.GONE);

        Context context = root.getContext();
        recyclerView = (RecyclerView) root.findViewById(R.id.playlistRecyleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Empty list placeholder
        placeholder = (LinearLayout) root.findViewById(R.id.playlistListPlaceholder);
        listText = (TextView) root.findViewById(R.id.playlistListText);

        // Loads only after all views are looked up, because showList touches recyclerView,
        // placeholder and listText.
        loadGenres();

        return root;
    }
}
