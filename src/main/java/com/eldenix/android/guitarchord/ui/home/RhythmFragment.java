/*
 * Lists rhythms with their song counts and opens the rhythm's song list on tap. loadRhythms reads
 * all rhythms and their song counts from the database on a background thread. It then swaps both
 * fields and calls showList on the UI thread, which rebuilds the adapter and shows either the list
 * or an empty-state placeholder. Loading runs each time the view is created and on every
 * pull-to-refresh.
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
import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.RhythmIdSongCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RhythmFragment extends Fragment {

    private static final String TAG = RhythmFragment.class.getName();

    RecyclerView recyclerView;
    LinearLayout placeholder;
    TextView listText;
    FloatingActionButton fab;
    /**
     * Replaced as a whole, together with songCounts, by each completed load rather than changed in
     * place.
     */
    List<Rhythm> rhythms = new ArrayList<>();
    /**
     * Maps rhythm id to song count; rhythms with no row in the count query have no entry.
     */
    Map<Integer, Integer> songCounts = new HashMap<>();

    public static RhythmFragment newInstance(boolean isTabletMode) {
        RhythmFragment fragment = new RhythmFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs the views assigned in onCreateView, and builds a new adapter on each call from the
     * current rhythms and songCounts. An empty list hides the recycler and shows the placeholder
     * with the empty-rhythm text.
     */
    private void showList() {
        recyclerView.setAdapter(createAdapter());
        if (rhythms.size() == 0) {
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            listText.setText(R.string.empty_rhythm_list);
        } else {
            placeholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call starts its own background query; an earlier one is not cancelled and may still
     * finish and replace the fields.
     */
    private void loadRhythms() {
        AsyncTask.execute(() -> {
            List<Rhythm> loaded = DB.db.rhythmDao().getAll();

            List<Integer> rhythmIds = new ArrayList<>();
            for (Rhythm r: loaded) {
                rhythmIds.add(r.id);
            }

            // Song counts for all loaded ids are fetched in one query rather than one per rhythm.
            List<RhythmIdSongCount> rs = DB.db.rhythmDao().getRhythmIdSongCountMappings(rhythmIds);
            Map<Integer, Integer> counts = new HashMap<>();
            for (RhythmIdSongCount row: rs) {
                // If the result holds the same rhythm_id twice, the later count wins.
                counts.put(row.rhythm_id, row.song_count);
            }

            FragmentActivity activity = getActivity();
            // Both fields are replaced together on the UI thread, so overlapping loads never mix. If
            // the fragment is detached when the query finishes, the data is neither kept nor shown.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    rhythms = loaded;
                    songCounts = counts;
                    showList();
                });
            }
        });
    }

    /**
     * The activity is captured when the adapter is built; if it was null then, taps do nothing.
     * Long clicks return false for every item.
     */
    private RecyclerView.Adapter createAdapter() {
        final Activity activity = getActivity();
        return CatalogRecyclerViewAdapter.newWithRhythms(
                rhythms, songCounts,
                new OnCatalogItemClickListener() {
                    @Override
                    public void onClick(int position, int rhythmId) {
                        if (activity == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, SongListActivity.class);
                        intent.putExtra("type", "rhythm");
                        intent.putExtra("rhythmId", rhythmId);
                        startActivity(intent);
                    }

                    @Override
                    public Boolean onLongClick(int position, int rhythmId) {
                        return false;
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catalog_list, container, false);

        // The spinner is cleared right after the load starts, not when it finishes, because
        // loadRhythms returns before the query completes.
        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.catalogPullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRhythms();
                pullToRefresh.setRefreshing(false);
            }
        });

        // The shared catalog layout has a floating button that this screen keeps hidden.
        fab = view.findViewById(R.id.playlistFab);
        fab.setVisibility(View.GONE);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.playlistRecyleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        placeholder = (LinearLayout) view.findViewById(R.id.playlistListPlaceholder);
        listText = (TextView) view.findViewById(R.id.playlistListText);

        // Called after the views are assigned because the showList posted at the end of the load
        // uses them.
        loadRhythms();
        return view;
    }
}
