/*
 * Shows one list of songs, picked by a list id stored in the fragment arguments, and lets the user
 * filter, refresh and act on the songs in it. The static factories put that id, an optional
 * numeric id and the options into the arguments, and onCreate reads them back. onCreateView builds
 * the views and calls initSongs, which queries the database on a background task, stores the
 * result and then calls showList on the UI thread to install a fresh adapter. Typing in the filter
 * box narrows the loaded songs by title in memory, and pull-to-refresh drops the cached random id
 * lists before reloading. Adapter callbacks open the song detail screen, toggle favorites, and
 * offer a playlist or share dialog.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.SongDetailActivity;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.helpers.QueryHelpers;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.db.model.SongWithDetails;
import com.eldenix.android.guitarchord.utils.Debouncer;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.UI;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class SongItemFragment extends Fragment {

    private static final String TAG = SongItemFragment.class.getName();

    /**
     * Bundle key for the list id, which selects the query branch in initSongs and the banner in
     * onCreateView.
     */
    private static final String ARG_ID = "id";
    /**
     * Stays null when the fragment has no arguments, and initSongs and updateSearchTerm then do
     * nothing.
     */
    private String songListId = null;
    /**
     * After onCreate with arguments, each of these ids that the factory did not set holds 0,
     * because Bundle.getInt returns 0 for a missing key; they are null only if onCreate returned
     * early.
     */
    Integer artistId; // this is used for artist id
    Integer playlistId;
    /**
     * Set by the debounced text watcher before applyFilter runs, since applyFilter reads its
     * length without a null check.
     */
    String filterTerm;
    String searchTerm; // this is used for database search
    Integer genreId;
    Integer rhythmId;
    /**
     * Taken from the arguments, or from SongListOptions.defaultOptions() when none was stored;
     * onCreateView and the long-press dialog read it without a null check.
     */
    SongListOptions options;

    /**
     * Every loaded song for the current list id, replaced as a whole on each fetch from the
     * background task.
     */
    private List<SongWithDetails> songsWithDetails = new ArrayList<>();
    /**
     * The subset the adapter shows; positions passed back from the adapter index into this list.
     */
    private List<SongWithDetails> filteredSongsWithDetails = new ArrayList<>();

    LinearLayout placeholder;
    TextView songListText;
    /**
     * Notified after a song is removed from a playlist and handed to UI.addToPlaylist; each use is
     * guarded for null.
     */
    SongListActionListener songListActionListener;

    public void setSongListActionListener(SongListActionListener songListActionListener) {
        this.songListActionListener = songListActionListener;
    }

    RecyclerView recyclerView;
    /**
     * Overwritten in onCreate from the options; only the value "name" has an effect, reordering
     * playlist songs by title.
     */
    String sortField = "default";

    /**
     * The favorites branch shows the long-list notice when the query returns exactly this many
     * rows.
     */
    private int MAX_SONG_SIZE = 500;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SongItemFragment() {
    }

    /**
     * The term is stored even before onCreate has run, and the first load then uses it; once the
     * list id is known, a forced refetch runs.
     */
    public void updateSearchTerm(String term) {
        this.searchTerm = term;
        Log.d(TAG, "Update search term: " + this.searchTerm);
        if (songListId == null) return;

        initSongs(true);
    }

    /**
     * Used with list ids that need no extra id, such as "latest", "recent", "search" or "random";
     * no options are stored, so onCreate falls back to the defaults.
     */
    public static SongItemFragment newInstance(String listId) {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, listId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list id becomes "playlist", and initSongs reads playlistId and sortField, which comes
     * from these options.
     */
    public static SongItemFragment newInstanceWithPlaylist(int pid, SongListOptions options) {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, "playlist");
        args.putInt("playlistId", pid);
        args.putParcelable("options", options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The favorites list always gets the same fixed options object built here rather than one
     * passed in.
     */
    public static SongItemFragment newInstanceWithFavorite() {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, "favorite");
        args.putParcelable("options", new SongListOptions(true, R.string.search, false));
        fragment.setArguments(args);
        return fragment;
    }

    public static SongItemFragment newInstanceWithGenre(int genreId, SongListOptions options) {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, "genre");
        args.putInt("genreId", genreId);
        args.putParcelable("options", options);
        fragment.setArguments(args);
        return fragment;
    }

    public static SongItemFragment newInstanceWithArtist(int artistId, SongListOptions options) {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, "artist");
        args.putInt("artistId", artistId);
        args.putParcelable("options", options);
        fragment.setArguments(args);
        return fragment;
    }

    public static SongItemFragment newInstanceWithRhythm(int rhythmId, SongListOptions options) {
        SongItemFragment fragment = new SongItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, "rhythm");
        args.putInt("rhythmId", rhythmId);
        args.putParcelable("options", options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, songListId and options stay null, and onCreateView needs options, so
        // the fragment must come from one of the factories.
        if (getArguments() == null) {
            Log.d(TAG, "No arguments found for this fragment");
            return;
        }

        this.songListId = getArguments().getString(ARG_ID);
        playlistId = getArguments().getInt("playlistId");
        artistId = getArguments().getInt("artistId");
        genreId = getArguments().getInt("genreId");
        rhythmId = getArguments().getInt("rhythmId");
        options = getArguments().getParcelable("options");
        if (options == null) options = SongListOptions.defaultOptions();

        // sortField is only read once here, so changing options after creation does not reorder
        // the list.
        sortField = options.sortField;

        Log.d(TAG, "Created song fragment: " + songListId);
    }

    /**
     * On the first call from onCreateView (forceFetch false), an already loaded list is shown
     * again without a query, which keeps the data after the view is recreated; refresh and search
     * pass true to always requery.
     */
    void initSongs(Boolean forceFetch) {
        if (songListId == null) return;

        if (songsWithDetails.size() > 0 && !forceFetch) {
            Log.d(TAG, "SKIP fetch songs");
            showList();

            return;
        }

        // Hidden before each fetch so that a notice from an earlier load does not remain; only the
        // favorites branch shows it again.
        hideLongListNotice();

        // Database queries run on the shared AsyncTask executor, off the UI thread; the result
        // fields are assigned here and the views are touched only through runOnUiThread.
        AsyncTask.execute(() -> {
            if (DB.db == null) {
                Log.e(TAG, "db is somehow null");

                return;
            }

            Log.d(TAG, "fetch songs");
            switch (songListId) {
                case "favorite":
                    songsWithDetails =
                            QueryHelpers.getSongsWithDetails(DB.db.songDao().getFavoritedSongs());

                    // Example: a favorites query that returns 500 rows shows the notice, while one
                    // that returns 499 or 501 rows does not.
                    if (songsWithDetails.size() == MAX_SONG_SIZE) {
                        showLongListNotice();
                    }
                    break;
                case "latest":
                    songsWithDetails =
                            QueryHelpers.getSongsWithDetails(DB.db.songDao().getLatestSongs());
                    break;
                case "recent":
                    songsWithDetails =
                            QueryHelpers.getSongsWithDetails(DB.db.songDao().getRecentViewedSongs());
                    break;
                case "search":
                    // A null or empty term gives an empty list without querying, and showList then
                    // shows the "no search results" text.
                    if (searchTerm == null || searchTerm.equals("")) {
                        songsWithDetails = new ArrayList<>();
                    } else {
                        String searchableTerm = Utils.toSearchable(searchTerm);
                        if (searchableTerm.length() == 0) {
                            // in case not returning any results (search by emojis), fallback to
                            // search using actual searchTerm
                            searchableTerm = searchTerm;
                        }
                        songsWithDetails = QueryHelpers.getSongsWithDetails(
                                DB.db.songDao().searchSongs(searchableTerm, searchTerm)
                        );
                    }
                    break;
                case "playlist":
                    // A playlist id of -4 loads the latest songs instead of playlist rows, and 0
                    // (also the value when no id was given) gives an empty list.
                    if (playlistId == -4) {
                        songsWithDetails =
                                QueryHelpers.getSongsWithDetails(DB.db.songDao().getLatestSongs());
                    } else if (playlistId != 0) {
                        List<SongPlaylist> sps =
                                DB.db.songPlaylistDao().getByPlaylistId(playlistId);
                        List<Integer> ids = new ArrayList<>();
                        for (SongPlaylist sp : sps) {
                            ids.add(sp.song_id);
                        }

                        // getByIds gives no promised order, so the songs are mapped by id and
                        // rebuilt in playlist-row order; ids whose song is missing are dropped.
                        // Example: rows [7, 3, 9] with no song 3 give [7, 9].
                        List<Song> songs = DB.db.songDao().getByIds(ids);
                        HashMap<Integer, Song> mapSongs = new HashMap<>();
                        for (Song s : songs) {
                            mapSongs.put(s.id, s);
                        }
                        List<Song> songsWithSameOrderAsSp = new ArrayList<>();
                        for (Integer id : ids) {
                            Song s = mapSongs.get(id);
                            if (s != null) {
                                songsWithSameOrderAsSp.add(s);
                            }
                        }

                        // Collections.sort is stable, so titles that compare equal ignoring case
                        // keep their playlist order.
                        if (sortField.equals("name")) {
                            Collections.sort(songsWithSameOrderAsSp, (a, b) ->
                                    a.title.compareToIgnoreCase(b.title)
                            );
                        }

                        songsWithDetails =
                                QueryHelpers.getSongsWithDetails(songsWithSameOrderAsSp);
                    } else {
                        songsWithDetails = new ArrayList<>();
                    }
                    break;
                case "genre":
                    // Random genre and rhythm lists are cached per id, so the same random set
                    // reappears until a pull-to-refresh clears the key.
                    songsWithDetails = getSongsWithCache("genre-random-id-" + genreId, new SongSupplier() {
                        @Override
                        public List<Song> get() {
                            return DB.db.songDao().getRandomSongsByGenreId(genreId);
                        }
                    });
                    break;
                case "rhythm":
                    songsWithDetails = getSongsWithCache("rhythm-random-id-" + rhythmId, new SongSupplier() {
                        @Override
                        public List<Song> get() {
                            return DB.db.songDao().getRandomSongsByRhythmId(rhythmId);
                        }
                    });
                    break;
                case "artist":
                    songsWithDetails =
                            QueryHelpers.getSongsWithDetails(DB.db.songDao().getSongsByArtistId(artistId));
                    break;
                case "random":
                    songsWithDetails =
                            QueryHelpers.getSongsWithDetails(DB.db.songDao().getRandomSongs());
                    break;
                default:
                    Log.e(TAG, "songListId invalid: " + songListId);
                    break;
            }

            // The filtered list is reset to the full result, so a filter typed earlier no longer
            // applies until the text changes again.
            filteredSongsWithDetails = songsWithDetails;

            // If the fragment is detached by the time the query finishes, the data is stored but
            // not shown; the next initSongs(false) shows it without a refetch.
            FragmentActivity act = getActivity();
            if (act != null) {
                act.runOnUiThread(this::showList);
            }
        });
    }

    /**
     * Both notice helpers post to the UI thread and check the view for null, because initSongs can
     * run before onCreateView has assigned it.
     */
    private void showLongListNotice() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(() -> {
                if (longSongListNoticeView != null) longSongListNoticeView.setVisibility(View.VISIBLE);
            });
        }
    }

    private void hideLongListNotice() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(() -> {
                if (longSongListNoticeView != null) longSongListNoticeView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Removing the key makes the next getSongsWithCache call the supplier again and store a new
     * random set.
     */
    private void clearCachedRandomSongs(String key) {
        Activity act = getActivity();
        if (act == null) return;

        SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
        pref.edit().remove(key).apply();
    }

    /**
     * Reads and writes a comma-separated id list in the activity's private preferences, so all
     * fragments in the same activity share a key.
     */
    private List<SongWithDetails> getSongsWithCache(String key, SongSupplier songSupplier) {
        Activity act = getActivity();
        if (act == null) return new ArrayList<>();

        SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
        String songIdsCsv = pref.getString(key, "");

        List<Song> songs;
        if (songIdsCsv.length() > 0) {
            // The stored string starts with a comma, e.g. ",12,34", so split gives ["", "12",
            // "34"], and the empty first part is skipped below.
            String[] ids = songIdsCsv.split(",");
            List<Integer> songIds = new ArrayList<>();
            for (String id : ids) {
                try {
                    if (id.length() == 0) continue;
                    songIds.add(Integer.parseInt(id));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "get songs from cache");
            songs = QueryHelpers.getSongsByIdsSorted(songIds);
        } else {
            // An empty supplier result is not stored, so the next load queries again instead of
            // caching an empty set.
            songs = songSupplier.get();
            if (songs.size() > 0) {
                StringBuilder str = new StringBuilder();
                for (Song song : songs) {
                    str.append(",");
                    str.append(song.id);
                }
                pref.edit().putString(key, str.toString()).apply();
            }

            Log.d(TAG, "fetch new songs");
        }

        return QueryHelpers.getSongsWithDetails(songs);
    }

    /**
     * Runs on the UI thread, called from the debounced watcher; it converts both the title and the
     * filter with Utils.toSearchable and keeps titles that contain the filter as a substring.
     */
    void applyFilter() {

        Log.d(TAG, "apply filter: " + filterTerm);
        List<SongWithDetails> filteredSongsWithDetails = new ArrayList<>();
        // An empty filter copies the whole loaded list into a new list instead of sharing the same
        // list object.
        if (filterTerm.length() == 0) {
            filteredSongsWithDetails.addAll(songsWithDetails);
        } else {
            for (SongWithDetails songWithDetails : songsWithDetails) {
                String title = Utils.toSearchable(songWithDetails.song.title);
                String filter = Utils.toSearchable(filterTerm);

                if (title.contains(filter)) {
                    Log.d(TAG, "add: " + songWithDetails.song.title);
                    filteredSongsWithDetails.add(songWithDetails);
                }
            }
        }

        // A new list object is assigned, and showList builds a new adapter around it rather than
        // updating the old one.
        this.filteredSongsWithDetails = filteredSongsWithDetails;
        Log.d(TAG, "replace: " + this.filteredSongsWithDetails.size());

        showList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: " + songListId);
        View view = inflater.inflate(R.layout.fragment_song_item_list, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.songItemListLinearLayout);
        EditText searchEdit = view.findViewById(R.id.songItemListSearch);
        longSongListNoticeView = view.findViewById(R.id.songListLongNotice);
        // One debouncer per created view; debounce uses the same key for every edit, and the
        // timing is set to 300 ms after the last keystroke.
        Debouncer debouncer = new Debouncer();
        if (!options.allowFilter) {
            searchEdit.setVisibility(View.GONE);
        } else {
            searchEdit.setHint(options.searchHintStringResourceId);
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    debouncer.debounce(Void.class, new Runnable() {
                        @Override
                        public void run() {
                            filterTerm = editable.toString();
                            Activity act = getActivity();
                            if (act != null) {
                                // applyFilter changes views, so the debounced runnable is posted
                                // to the UI thread, and nothing happens if the fragment has been
                                // detached.
                                act.runOnUiThread(SongItemFragment.this::applyFilter);
                            }
                        }
                    }, 300, TimeUnit.MILLISECONDS);
                }
            });
        }

        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both checks pass whenever onCreate read arguments, so a refresh removes the
                // genre and rhythm keys for the ids held, including 0 for lists that set neither.
                if (genreId != null) {
                    clearCachedRandomSongs("genre-random-id-" + genreId);
                }
                if (rhythmId != null) {
                    clearCachedRandomSongs("rhythm-random-id-" + rhythmId);
                }
                initSongs(true);
                // The spinner is stopped right after the background fetch starts, not when it
                // finishes.
                pullToRefresh.setRefreshing(false);
            }
        });

        Context context = view.getContext();
        placeholder = view.findViewById(R.id.songListPlaceholder);
        songListText = view.findViewById(R.id.songListText);
        recyclerView = view.findViewById(R.id.songListRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Hidden until showList decides between the list and the placeholder.
        recyclerView.setVisibility(View.GONE);

        // Runs after the views are assigned, because a cached list is shown synchronously through
        // showList.
        initSongs(false);
        // List ids with no case here, such as "search", get no banner.
        switch (songListId) {
            case "genre":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_GENRE");
                break;
            case "latest":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_LATEST");
                break;
            case "favorite":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_FAVORITE");
                break;
            case "recent":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_HISTORY");
                break;
            case "artist":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_ARTIST");
                break;
            case "rhythm":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_RHYTHM");
                break;
            case "playlist":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_PLAYLIST");
                break;
            case "random":
                Helpers.loadBannerAd(linearLayout, context, "YOUR_BANNER_AD_UNIT_ID_RANDOM");
                break;
        }

        return view;
    }

    /**
     * Assigned in onCreateView and read by the notice helpers, which may run from the background
     * fetch.
     */
    View longSongListNoticeView;

    /**
     * Must run on the UI thread; it creates a new adapter on every call over the current filtered
     * list.
     */
    private void showList() {
        // Returns when the view has not been created yet; onCreateView later calls initSongs,
        // which shows the stored data.
        if (recyclerView == null) return;

        recyclerView.setAdapter(createAdapter());

        // The placeholder depends on the full list, not the filtered one, so a filter that matches
        // nothing shows an empty list without the placeholder text.
        if (songsWithDetails.size() == 0) {
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (songListId.equals("search")) {
                songListText.setText(R.string.no_search_results);
            } else {
                songListText.setText(R.string.empty_song_list);
            }
        } else {
            placeholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void setUpSwipe(RecyclerView rv) {
        SongItemRecyclerViewAdapter adapter = (SongItemRecyclerViewAdapter) rv.getAdapter();
        if (adapter == null) return;

        ItemTouchHelper.SimpleCallback cb =
                new ItemTouchHelper.SimpleCallback(0,
                        ItemTouchHelper.LEFT) {
                    private final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.blue_light));

                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder,
                                         int swipeDir) {
                        adapter.showMenu(viewHolder.getAdapterPosition());
                    }

                    @Override
                    public void onChildDraw(Canvas c,
                                            RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder,
                                            float dX,
                                            float dY, int actionState,
                                            boolean isCurrentlyActive) {
                        super.onChildDraw(c, recyclerView,
                                viewHolder, dX, dY,
                                actionState,
                                isCurrentlyActive);

                        View itemView = viewHolder.itemView;

                        if (dX > 0) {
                            background.setBounds(itemView.getLeft(), itemView.getTop(),
                                    itemView.getLeft() + (int) dX,
                                    itemView.getBottom());
                        } else if (dX < 0) {
                            background.setBounds(itemView.getRight() + (int) dX,
                                    itemView.getTop(),
                                    itemView.getRight(), itemView.getBottom());
                        } else {
                            background.setBounds(0, 0, 0, 0);
                        }

                        background.draw(c);
                    }
                };

        new ItemTouchHelper(cb).attachToRecyclerView(rv);
    }

    /**
     * Each callback receives a position into filteredSongsWithDetails, the same list object given
     * to the adapter.
     */
    SongItemRecyclerViewAdapter createAdapter() {
        Log.d(TAG, "create new adapter with items: " + filteredSongsWithDetails.size());

        return new SongItemRecyclerViewAdapter(filteredSongsWithDetails, new OnSongClickListener() {

            @Override
            public void onClick(int position, int songId) {
                Log.v(TAG, "id=" + songId);

                Intent intent = new Intent(getActivity(), SongDetailActivity.class);
                intent.putExtra("songId", songId);
                startActivity(intent);
            }

            @Override
            public Boolean onFavoriteButtonClick(int position, int songId, Boolean isFavorited) {
                Log.v(TAG, "toggle favorite id=" + songId + ", isFavorited=" + isFavorited);

                // The song object in the shown list is changed in place, so the in-memory state
                // changes before the database write completes.
                Song song = filteredSongsWithDetails.get(position).song;

                if (isFavorited) {
                    song.favorited_at = null;
                } else {
                    song.favorited_at = new Date();
                    Helpers.showBackupReminder(getActivity());
                }

                // Marks the song for favorite sync whichever way it was toggled, then writes it on
                // a background task without waiting.
                song.favorite_sync = Song.FAVORITE_NEED_SYNC;
                AsyncTask.execute(() -> {
                    DB.db.songDao().updateSongs(song);
                });

                // Returns the new state: true after favoriting, false after clearing.
                return song.favorited_at != null;
            }

            @Override
            public Boolean onLongClick(int position, int songId) {
                // The local array shadows the options field, so the field is reached through
                // SongItemFragment.this; index 0 is the playlist action and index 1 is share.
                CharSequence[] options = new CharSequence[]{
                        SongItemFragment.this.options.inPlaylist
                                ? getString(R.string.remove_from_playlist)
                                : getString(R.string.add_to_playlist),
                        getString(R.string.share)
                };

                // Without an activity no dialog is shown and the long press returns false.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity == null) return false;

                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (SongItemFragment.this.options.inPlaylist) {
                                Log.d(TAG, "remove from playlist");
                                // The delete runs in the background, and the toast and listener
                                // call then run on the UI thread; the shown list is not reloaded
                                // here.
                                AsyncTask.execute(() -> {
                                    DB.db.songPlaylistDao().deleteSongFromPlaylist(playlistId, songId);
                                    activity.runOnUiThread(() -> {
                                        Toast.makeText(activity, R.string.deleted_from_playlist, Toast.LENGTH_LONG).show();
                                        if (songListActionListener != null) {
                                            songListActionListener.didRemoveFromPlaylist(songId, playlistId);
                                        }
                                    });
                                });
                            } else {
                                UI.addToPlaylist(activity, songId, songListActionListener);
                                Log.d(TAG, "add to playlist");
                            }
                        } else if (which == 1) {
                            // The song is loaded by id in the background, and nothing is shared if
                            // it no longer exists.
                            AsyncTask.execute(() -> {
                                Song song = DB.db.songDao().getById(songId);
                                if (song == null) {
                                    return;
                                }

                                activity.runOnUiThread(() -> UI.shareSong(activity, song));
                            });
                        }
                    }
                });

                b.create().show();

                // Returns true once the dialog has been shown.
                return true;
            }
        });
    }
}
