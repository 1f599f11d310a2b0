/*
 * Lists the user's playlists with song counts, so the same class works as a page or as a picker
 * dialog. A tap either opens the playlist's song list or, in select mode, hands its id to a
 * registered listener. A background query fills a playlist list and an id-to-count map, and both
 * are swapped and the adapter rebuilt on the UI thread. The floating button opens a dialog that
 * saves a new playlist and reloads. Returning from a song list with the changed result code also
 * reloads.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.PlaylistIdSongCount;
import com.eldenix.android.guitarchord.utils.Helpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistFragment extends DialogFragment {

    /**
     * Request code for SongListActivity; onActivityResult reloads when it comes back with
     * SongListActivity.RESULT_PLAYLIST_CHANGED.
     */
    public final static int REQUEST_PLAYLIST_DETAIL = 1;

    private static final String TAG = PlaylistFragment.class.getName();

    TextView listText;
    /**
     * Shown in place of the list when the user has no playlists, with the empty playlist message.
     */
    LinearLayout placeholder; // Placeholder for empty playlist

    FloatingActionButton fab;
    RecyclerView recyclerView;
    List<Playlist> userPlaylists = new ArrayList<>();
    /**
     * Playlist id to song count; playlists missing from the count query have no entry.
     */
    Map<Integer, Integer> songCounts = new HashMap<>();

    /**
     * Set from the "select-mode" argument in onCreate; decides what a tap on a row does.
     */
    boolean selectMode = false;

    /**
     * Only consulted in select mode, where a null listener makes taps do nothing.
     */
    PlaylistListActionListener playlistListActionListener;

    public PlaylistFragment() {
    }

    /**
     * Keeps the mode in the argument bundle so it survives the framework recreating the fragment.
     */
    public static PlaylistFragment newInstance(boolean selectMode) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putBoolean("select-mode", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPlaylistListActionListener(PlaylistListActionListener listener) {
        playlistListActionListener = listener;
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
        // Rebuilt on every call so the adapter holds the lists just assigned by loadPlaylists.
        recyclerView.setAdapter(createAdapter());
        if (userPlaylists.size() == 0) {
            // Show placeholder
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            listText.setText(R.string.empty_playlist_list);
        } else {
            // Remove placeholder
            placeholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPlaylists() {
        AsyncTask.execute(() -> {
            // Both fields are replaced together on the UI thread, so overlapping loads never mix.
            List<Playlist> loaded = DB.db.playlistDao().getUserPlaylists();
            List<Integer> playlistIds = new ArrayList<>();
            for (Playlist playlist : loaded) {
                playlistIds.add(playlist.id);
            }
            // Load songs count
            List<PlaylistIdSongCount> songCountList = DB.db.playlistDao()
                    .getPlaylistIdSongCountMappings(playlistIds);
            Map<Integer, Integer> counts = new HashMap<>();
            for (PlaylistIdSongCount playlistIdSongCount : songCountList) {
                counts.put(playlistIdSongCount.playlist_id, playlistIdSongCount.song_count);
            }
            FragmentActivity activity = getActivity(); // Get activity of the fragment
            // A detached fragment has no activity, so late results are discarded rather than
            // applied to old views.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    userPlaylists = loaded;
                    songCounts = counts;
                    showList();
                });
            }
        });
    }

    private RecyclerView.Adapter createAdapter() {
        // Captured once per adapter; a null activity at that point makes every tap a no-op.
        Activity activity = getActivity();
        return CatalogRecyclerViewAdapter.newWithPlaylists(userPlaylists, songCounts,
                new OnCatalogItemClickListener() {
            @Override
            public void onClick(int position, int id) {
                if (activity == null) {
                    return;
                }
                if (selectMode) {
                    // Select mode, notify listener
                    if (playlistListActionListener != null) {
                        playlistListActionListener.onPlaylistSelected(id);
                    }
                } else {
                    // Open song list of playlist
                    Intent intent = new Intent(activity, SongListActivity.class);
                    intent.putExtra("type", "playlist");
                    intent.putExtra("playlistId", id);
                    // Started for a result so that onActivityResult can reload when the playlist
                    // was changed there.
                    startActivityForResult(intent, REQUEST_PLAYLIST_DETAIL);
                }

            }

            @Override
            public Boolean onLongClick(int position, int id) {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the song list finished with RESULT_PLAYLIST_CHANGED as its result
        // code. Other results leave the list as it is.
        if (requestCode == REQUEST_PLAYLIST_DETAIL && resultCode == SongListActivity.RESULT_PLAYLIST_CHANGED) {
            // The song list modified playlists, refresh our list.
            Log.d(TAG, "Refresh playlist");
            loadPlaylists();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_catalog_list, container, false);
        // Show title
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is embedded in a layout rather than shown as a
        // dialog, so the title only appears when it is shown as a dialog.
        if (dialog != null) {
            dialog.setTitle(R.string.select_playlist);
        }

        // Pull to refresh
        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) root.findViewById(R.id.catalogPullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlaylists();
                // The spinner is hidden at once, while the reload finishes later in the
                // background.
                pullToRefresh.setRefreshing(false);
            }
        });

        fab = root.findViewById(R.id.playlistFab);
        // Opens the create dialog; the new playlist appears after the reload that follows saving.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Add new playlist");
                showCreatePlaylist();
            }
        });

        Context context = root.getContext();
        recyclerView = (RecyclerView) root.findViewById(R.id.playlistRecyleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Empty list placeholder
        placeholder = (LinearLayout) root.findViewById(R.id.playlistListPlaceholder);
        listText = (TextView) root.findViewById(R.id.playlistListText);

        // Runs after recyclerView, placeholder and listText are assigned, since showList uses all
        // three.
        loadPlaylists();

        return root;
    }

    /**
     * Builds and shows a create-playlist dialog from a layout with name and description fields.
     * Saving runs off the UI thread, then the dialog is dismissed and the list reloaded on the UI
     * thread.
     */
    void showCreatePlaylist() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the dialog takes the view through setView below.
        View view = inflater.inflate(R.layout.popup_create_playlist, null);

        // Prepare popup dialog
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(R.string.create_playlist);
        dialog.setCancelable(true);

        EditText playlistNameEditText = view.findViewById(R.id.createPlaylistName);
        EditText playlistDescEditText = view.findViewById(R.id.createPlaylistDescription);
        Button playlistCreateButton = view.findViewById(R.id.createPlaylistButton);
        playlistNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button follows the raw text, so a name of only spaces enables it; the click
                // handler then trims it to empty and returns without saving.
                playlistCreateButton.setEnabled(editable.toString().length() > 0);
            }
        });
        playlistCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = playlistNameEditText.getText().toString().trim();
                if (name.length() == 0) {
                    return; // Ignore empty playlist names
                }
                // Example: a 150-character name keeps its first 100 characters, and the
                // description is cut the same way at 1000.
                if (name.length() > 100) {
                    // Names of more than 100 chars are probably too long
                    name = name.substring(0, 100);
                }
                String desc = playlistDescEditText.getText().toString().trim();
                if (desc.length() > 1000) {
                    // Desc longer than 1000 chars are probably too much
                    desc = desc.substring(0, 1000);
                }
                // Finally save to DB
                String finalName = name;
                String finalDesc = desc;
                AsyncTask.execute(() -> {
                    Playlist playlist = new Playlist();
                    playlist.name = finalName;
                    playlist.description = finalDesc;
                    // created_at is stamped with the current time and staff_pick set to 0 for
                    // playlists made here.
                    playlist.created_at = new Date();
                    playlist.staff_pick = 0;
                    DB.db.playlistDao().insertPlaylists(playlist);
                    // Make sure backup
                    Helpers.showBackupReminder(activity);
                    // Dismissing and reloading go through the UI thread since this block runs in
                    // the background task.
                    activity.runOnUiThread(() -> {
                        dialog.dismiss();
                        // Reload playlists
                        loadPlaylists();
                    });
                });
            }
        });

        // The view is attached after all its listeners are wired, then the dialog is shown.
        dialog.setView(view);
        dialog.show();
    }
}
