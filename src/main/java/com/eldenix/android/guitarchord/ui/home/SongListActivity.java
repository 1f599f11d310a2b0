/*
 * Hosts a SongItemFragment that lists songs from one source, picked by the intent's "type" extra:
 * a playlist, a popular list, a genre, an artist or a rhythm. Each source is found by its own id
 * extra. Each loader puts a new fragment into the frame layout, reads the source record from DB on
 * a background thread, and sets the toolbar title on the UI thread. The options menu depends on
 * the same type: a playlist gets rename, delete and sort actions, genre, artist and rhythm get a
 * details link that opens the record's URL, and any other type gets search. Playlist edits set a
 * result code the caller can read when this screen closes.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.SearchActivity;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Artist;
import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Rhythm;

import java.util.Objects;

public class SongListActivity extends AppCompatActivity {

    /**
     * Result sent after a playlist rename, on back, or right after a playlist delete.
     */
    public static final int RESULT_PLAYLIST_CHANGED = 1;
    private static final String TAG = "com.eldenix.android.guitarchord.ui.home.SongListActivity";
    /**
     * Replaced by a new instance on every load, including each sort change.
     */
    SongItemFragment fragment;

    /**
     * Each source record is filled from a background thread and stays null until that DB read
     * ends; the details and playlist handlers check for null.
     */
    Playlist playlist;


    Artist artist;


    Genre genre;


    Rhythm rhythm;


    Toolbar toolbar;
    /**
     * Set only after a rename is saved; makes back return RESULT_PLAYLIST_CHANGED instead of the
     * default result.
     */
    boolean updated = false;
    /**
     * Passed into SongListOptions when the playlist reloads; the sort menu sets "default" for date
     * order or "name".
     */
    String sortField = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        // A type matching none of these branches loads nothing and leaves the frame empty.
        String type = getIntent().getStringExtra("type");
        if (type.equals("playlist")) {
            loadPlaylist();
        } else if (type.equals("popularList")) {
            loadSongList();
        } else if (type.equals("genre")) {
            loadGenreSongs();
        } else if (type.equals("artist")) {
            loadArtistSongs();
        } else if (type.equals("rhythm")) {
            loadRhythmSongs();
        }
    }

    private void loadRhythmSongs() {
        int rhythmId = getIntent().getIntExtra("rhythmId", 0);
        // 0 is what getIntExtra gives when the extra is missing, so a missing id leaves the screen
        // with no list and no title.
        if (rhythmId == 0) return;
        fragment = SongItemFragment.newInstanceWithRhythm(rhythmId, new SongListOptions(false, R.string.search, false));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.songListFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        // The DB read runs off the main thread and the toolbar may only be touched on the UI
        // thread, hence the runOnUiThread hop.
        AsyncTask.execute(() -> {
            rhythm = DB.db.rhythmDao().getById(rhythmId);
            runOnUiThread(() -> {
                toolbar.setTitle(rhythm.name);
            });
        });
        Log.d(TAG, "Load song list from rhythm: " + rhythmId);
    }

    private void loadArtistSongs() {
        int id = getIntent().getIntExtra("artistId", 0);
        if (id == 0) return;
        fragment = SongItemFragment.newInstanceWithArtist(id, new SongListOptions(false, R.string.search, false));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.songListFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        AsyncTask.execute(() -> {
            artist = DB.db.artistDao().getById(id);
            runOnUiThread(() -> {
                toolbar.setTitle(artist.name);
            });
        });
        Log.d(TAG, "Load song list from artist: " + id);
    }

    private void loadGenreSongs() {
        int id = getIntent().getIntExtra("genreId", 0);
        if (id == 0) return;
        fragment = SongItemFragment.newInstanceWithGenre(id, new SongListOptions(false, R.string.search, false));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.songListFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        AsyncTask.execute(() -> {
            genre = DB.db.genreDao().getById(id);
            runOnUiThread(() -> {
                toolbar.setTitle(genre.name);
            });
        });
        Log.d(TAG, "Load song list from genre: " + id);
    }

    private void loadSongList() {
        int listId = getIntent().getIntExtra("listId", 0);
        // A popular list is shown as a playlist without filtering or the playlist flag, using the
        // plain search hint.
        if (listId == 0) return;
        fragment = SongItemFragment.newInstanceWithPlaylist(
                listId,
                new SongListOptions(
                        false,
                        R.string.search,
                        false));
        // A removal rebuilds the fragment through loadPlaylist.
        fragment.setSongListActionListener(new SongListActionListener() {
            @Override
            public void didAddToPlaylist(int playlistId, int songId) {}

            @Override
            public void didRemoveFromPlaylist(int playlistId, int songId) {
                // Refresh the items.
                loadPlaylist();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.songListFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        AsyncTask.execute(() -> {
            playlist = DB.db.playlistDao().getById(listId);
            // The title is only set when the record exists; otherwise the toolbar keeps its
            // current text.
            if (playlist != null) {
                // Set the toolbar text
                runOnUiThread(() -> {
                    toolbar.setTitle(playlist.name);
                });
            }
        });
        Log.d(TAG, "Load list: " + listId);
    }

    private void loadPlaylist() {
        int playlistId = getIntent().getIntExtra("playlistId", 0);
        if (playlistId == 0) return;
        // Options for a playlist: filtering allowed, the playlist search hint, the playlist flag,
        // and the current sortField, so a sort change followed by this call rebuilds the list in
        // the new order.
        fragment = SongItemFragment.newInstanceWithPlaylist(
                playlistId,
                new SongListOptions(
                        true,
                        R.string.search_in_playlist,
                        true,
                        sortField));
        // A removal rebuilds the fragment so the removed song leaves the list.
        fragment.setSongListActionListener(new SongListActionListener() {
            @Override
            public void didAddToPlaylist(int playlistId, int songId) {
            }

            @Override
            public void didRemoveFromPlaylist(int playlistId, int songId) {
                // Refresh the items.
                loadPlaylist();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.songListFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        AsyncTask.execute(() -> {
            playlist = DB.db.playlistDao().getById(playlistId);
            if (playlist != null) {
                // Set the toolbar text
                runOnUiThread(() -> {
                    toolbar.setTitle(playlist.name);
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without changes the default back handling runs; with changes the result is set first so
        // the caller sees it.
        if (!updated){
            super.onBackPressed();
        } else {
            // Updated
            setResult(RESULT_PLAYLIST_CHANGED);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, including the changed-playlist result.
        onBackPressed(); // Pass the back button
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String type = getIntent().getStringExtra("type");
        // A String switch matches with equals, as in onCreate; "popularList" and any other type
        // get the search menu.
        switch (type) {
            case "playlist":
                return createPlaylistMenu(menu);
            case "genre":
                return createGenreMenu(menu);
            case "artist":
                return createArtistMenu(menu);
            case "rhythm":
                return createRhythmMenu(menu);
            default:
                return createSearchMenu(menu);
        }
    }

    private boolean createSearchMenu(Menu menu) {
        // The search item opens SearchActivity rather than filtering here.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem search  = menu.findItem(R.id.app_bar_search);
        Activity self = this;
        search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(self, SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });

        return true;
    }

    private boolean createRhythmMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_details_menu, menu);

        MenuItem details  = menu.findItem(R.id.actionMenuViewDetails);
        details.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // If the DB read has not finished, rhythm is still null and the tap is not
                // consumed.
                if (rhythm == null) return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rhythm.getUrl()));
                startActivity(intent);
                return true;
            }
        });

        return true;
    }
    private boolean createArtistMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_details_menu, menu);

        MenuItem details  = menu.findItem(R.id.actionMenuViewDetails);
        details.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same guard as for rhythm: no record yet, no URL to open.
                if (artist == null) return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(artist.getUrl()));
                startActivity(intent);
                return true;
            }
        });

        return true;
    }

    private boolean createGenreMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_details_menu, menu);

        MenuItem details  = menu.findItem(R.id.actionMenuViewDetails);
        details.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same guard: the genre record may not have loaded yet.
                if (genre == null) return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(genre.getUrl()));
                startActivity(intent);
                return true;
            }
        });

        return true;
    }

    private boolean createPlaylistMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist_menu, menu);
        // Item ids must exist in playlist_menu, or findItem returns null and setting a listener
        // fails.
        MenuItem update = menu.findItem(R.id.menuPlaylistUpdate);
        MenuItem delete = menu.findItem(R.id.menuPlaylistDelete);
        MenuItem sortByDate = menu.findItem(R.id.menuSortByDate);
        MenuItem sortByName = menu.findItem(R.id.menuSortByName);
        Activity activity = this;
        update.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Update the playlist
                // Show a popup.
                Log.d(TAG, "Update playlist");
                showUpdatePlaylist(activity);
                return true;
            }
        });

        delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d(TAG, "Delete playlist");
                showDeletePlaylist(activity);
                return true;
            }
        });

        sortByDate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d(TAG, "sort by date");
                // Changing the sort field rebuilds the fragment through loadPlaylist, which reads
                // sortField into its options.
                sortField = "default";
                loadPlaylist();
                return true;
            }
        });

        sortByName.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d(TAG, "sort by name");
                sortField = "name";
                loadPlaylist();
                return true;
            }
        });

        return true;
    }

    private void showDeletePlaylist(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.need_confirm)
                .setMessage(R.string.are_you_sure_delete_playlist)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Delete the playlist.
                        if (playlist == null) return;
                        AsyncTask.execute(() -> {
                            // Song-playlist links are deleted before the playlist row itself, so
                            // no links to a missing playlist remain.
                            DB.db.songPlaylistDao().deleteByPlaylistId(playlist.id);
                            DB.db.playlistDao().delete(playlist.id);
                            activity.runOnUiThread(() -> {
                                Toast.makeText(activity, R.string.playlist_deleted, Toast.LENGTH_SHORT).show();
                                // The result is set before finish so the caller receives
                                // RESULT_PLAYLIST_CHANGED.
                                setResult(RESULT_PLAYLIST_CHANGED);
                                finish();
                            });
                        });
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void showUpdatePlaylist(Activity activity) {
        if (activity == null) return;
        View view = activity.getLayoutInflater().inflate(R.layout.popup_create_playlist, null);
        // The framework AlertDialog is used so the inflated form can be set as its whole view.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
        alertDialog.setTitle(R.string.update_playlist);
        alertDialog.setCancelable(true);
        EditText playlistNameEditText = view.findViewById(R.id.createPlaylistName);
        EditText playlistDescEditText = view.findViewById(R.id.createPlaylistDescription);
        Button playlistUpdateButton = view.findViewById(R.id.createPlaylistButton);

        // Prefills the form with the current values when the playlist record has loaded.
        if (playlist != null) {
            playlistNameEditText.setText(playlist.name);
            playlistDescEditText.setText(playlist.description);
        }

        playlistUpdateButton.setText(R.string.update_playlist);
        // Enabled from the start because the name is prefilled; the watcher below turns it off
        // whenever the name field is emptied.
        playlistUpdateButton.setEnabled(true);

        playlistNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the raw length, so spaces alone enable the button; the click handler
                // rejects them after trimming.
                playlistUpdateButton.setEnabled(editable.toString().length() > 0);
            }
        });
        playlistUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update the playlist.

                if (playlist == null) return;

                // Trimmed, then capped: for example, a 150-character name is saved as its first
                // 100 characters, and a name of only spaces returns without saving and leaves the
                // dialog open.
                String str = playlistNameEditText.getText().toString().trim();
                if (str.length() == 0) return;
                if (str.length() > 100) {
                    str = str.substring(0, 100);
                }
                final String nameToSave = str;

                str = playlistDescEditText.getText().toString().trim();
                // An empty description is allowed; only overlong text is cut, to 1000 characters.
                if (str.length() > 1000) {
                    str = str.substring(0, 1000);
                }
                final String descToSave = str;

                // The record is changed and saved off the main thread; the UI thread then closes
                // the dialog, marks the screen as updated and rebuilds the list.
                AsyncTask.execute(() -> {
                    playlist.name = nameToSave;
                    playlist.description = descToSave;
                    DB.db.playlistDao().updatePlaylists(playlist);
                    activity.runOnUiThread(() -> {
                        alertDialog.dismiss();
                        updated = true;
                        // The reload also reads the record again, so the toolbar shows the new
                        // name.
                        loadPlaylist();
                    });
                });
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }
}
