/*
 * Shows the artist list, loading it from the local database off the UI thread and filtering it by
 * a search term. The term comes from the fragment's own search box, debounced by 300 ms, or from
 * calls to search(); setExternalSearch can hide the box. loadList copies searchTerm, runs the
 * query in the background and sets the adapter on the UI thread only if the term has not changed
 * in the meantime. Tapping an artist opens SongListActivity for that artist's id.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Artist;
import com.eldenix.android.guitarchord.utils.Debouncer;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArtistFragment extends Fragment {

    private static final String TAG = ArtistFragment.class.getCanonicalName();
    RecyclerView recyclerView;
    EditText editText;
    private String searchTerm = "";
    private Boolean externalSearch = false;

    /**
     * Read only in onCreateView, so it must be set before the view is built to hide the search
     * box.
     */
    public void setExternalSearch(Boolean externalSearch) {
        this.externalSearch = externalSearch;
    }

    public static ArtistFragment newInstance(int index) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_artists_list, container, false);
        Context context = root.getContext();
        Activity activity = getActivity();

        recyclerView = root.findViewById(R.id.artistRecyleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        editText = root.findViewById(R.id.artistItemListSearch);
        if (externalSearch) {
            editText.setVisibility(View.GONE);
        }

        // Every edit uses the same debounce key, Void.class, so all edits are debounced as one
        // stream.
        Debouncer debouncer = new Debouncer();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                debouncer.debounce(Void.class, new Runnable() {
                    @Override
                    public void run() {
                        searchTerm = editText.getText().toString();
                        // loadList is posted to the activity's UI thread rather than called
                        // directly from the debounced callback.
                        activity.runOnUiThread(ArtistFragment.this::loadList);
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        });

        // The first load uses the empty term and lists all artists, unless search() set a term
        // earlier.
        loadList();

        return root;
    }

    /**
     * Before the fragment is attached, loadList returns early, but the term is kept and used by
     * the load in onCreateView.
     */
    public void search(String term) {
        searchTerm = term;
        loadList();
    }

    void loadList() {
        Activity activity = getActivity();
        // A null term, as from search(null), or a detached fragment skips the load.
        if (searchTerm == null || activity == null) {
            return;
        }
        // Copied into a final local so the background query and the later check both use the term
        // this load was started with.
        String term = searchTerm;
        AsyncTask.execute(() -> {
            List<Artist> artists;
            // An empty term lists every artist; otherwise the DAO gets both the Utils.stripUnicode
            // form and the raw term.
            if (term.length() == 0) {
                artists = DB.db.artistDao().getAll();
            } else {
                artists = DB.db.artistDao()
                        .searchArtist(Utils.stripUnicode(term), term);
            }
            // Loads that overlap finish in any order; only the one for the current term is shown.
            activity.runOnUiThread(() -> {
                // Each accepted result replaces the whole adapter; a tap starts SongListActivity
                // with type "artist" and the tapped artistId.
                if (term.equals(searchTerm)) recyclerView.setAdapter(new ArtistRecyclerViewAdapter(artists, new ArtistItemActionListener() {
                @Override
                public void onClick(int position, int id) {
                    Intent intent = new Intent(activity, SongListActivity.class);
                    intent.putExtra("type", "artist");
                    intent.putExtra("artistId", id);
                    startActivity(intent);
                }
            }));
            });
        });
    }
}
