/*
 * Shows the versions of one song as a list and hands the one the user taps to the hosting
 * SongVersionActivity. A background task loads the song from the local database and shows a list
 * holding only the song's own version. It then asks the server for contributed versions and, on
 * success, swaps in a list with that default version first and each parsed contribution after it.
 * The loaded song is shared state that getDefaultVersion reads, so it is loaded before either list
 * is built.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.SongVersionActivity;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.APIOptions;
import com.eldenix.android.guitarchord.utils.APIResultHandler;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class SongVersionFragment extends Fragment {
    static final String TAG = SongVersionActivity.class.getName();
    private static final String ARG_SONG_ID = "songId";
    private static final String ARG_CURRENT_VERSION_ID = "currentVersionId";

    /**
     * Both stay 0 when the fragment has no arguments; a currentVersionId of 0 marks the default
     * version, whose contribute_id is 0.
     */
    int songId;
    int currentVersionId;
    /**
     * Set on the background task and read by getDefaultVersion, both in the posted initial load
     * and in the response handler.
     */
    Song song;
    RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SongVersionFragment() {
    }

    public static SongVersionFragment newInstance(int song_id, int version_id) {
        SongVersionFragment fragment = new SongVersionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SONG_ID, song_id);
        args.putInt(ARG_CURRENT_VERSION_ID, version_id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            songId = getArguments().getInt(ARG_SONG_ID);
            currentVersionId = getArguments().getInt(ARG_CURRENT_VERSION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_version_item_list, container, false);

        Context context = view.getContext();
        // The inflated layout's root is the RecyclerView itself, so this cast relies on that
        // layout.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        Activity activity = getActivity();


        // The database read runs off the UI thread, and both list updates are posted back with
        // runOnUiThread because RecyclerView must be changed on the UI thread.
        AsyncTask.execute(() -> {
            song = DB.db.songDao().getById(songId);

            // Gives the user the default version right away, before the network answer arrives or
            // in case it never does.
            activity.runOnUiThread(() ->{
                //Initial loading
                List<SongVersion> songVersions = new ArrayList<>();
                songVersions.add(getDefaultVersion());
                loadItems(songVersions);
            });

            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("song_id", songId);
            API.fetch("/api/song_contribs_v3", requestObject, new APIOptions(true), new APIResultHandler() {
                @Override
                //, result: [{id, lyric, edit_summary, chords, _votes, username, full_name}, ...]
                public void onSuccess(byte[] responseBody) {
                    try {
                        // An IllegalStateException escaping here is only printed, while any other
                        // failure is also recorded in Crashlytics; in both cases the list keeps
                        // showing only the default version.
                        try {
                            //parse results
                            Gson gson = new Gson();
                            JsonArray array = gson.fromJson(new String(responseBody), JsonArray.class);
                            List<SongVersion> songVersions = new ArrayList<SongVersion>();
                            // The default version is always index 0 of the replacement list,
                            // followed by contributions in server order.
                            songVersions.add(getDefaultVersion());

                            for (JsonElement jsonElement : array) {
                                // A failure on one element, such as an element that is not an
                                // object, drops only that contribution; the rest are still added.
                                try {
                                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                                    SongVersion sv = new SongVersion();
                                    sv.contribute_id = Utils.JsonIntegerOrNull(jsonObject.get("id"));
                                    sv.summary = Utils.getFirstLyric(Utils.JsonStringOrNull(jsonObject.get("edit_summary")));
                                    sv.lyric = Utils.JsonStringOrNull(jsonObject.get("lyric"));
                                    sv.username = Utils.JsonStringOrNull(jsonObject.get("username"));
                                    sv.full_name = Utils.JsonStringOrNull(jsonObject.get("full_name"));

                                    // _votes and chords arrive as JSON text inside string fields,
                                    // so each is parsed with Gson a second time.
                                    String voteJson = Utils.JsonStringOrNull(jsonObject.get("_votes"));
                                    String chordsString = Utils.JsonStringOrNull(jsonObject.get("chords"));

                                    // If stars is read but total is missing, star is set and
                                    // starCount stays null; the adapter then lights no stars
                                    // because it needs both.
                                    try {
                                        if (voteJson != null) {
                                            JsonObject voteObject = gson.fromJson(voteJson, JsonObject.class);

                                            sv.star = voteObject.get("stars").getAsInt();
                                            sv.starCount = voteObject.get("total").getAsInt();
                                        }
                                    }
                                    catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        e.printStackTrace();
                                    }

                                    // sv.chords is assigned only after every element converts, so
                                    // a bad element or missing chords leaves it null and the row
                                    // falls back to the lyric text.
                                    try {
                                        List<String> chords = new ArrayList<>();

                                        if (chordsString != null) {
                                            JsonArray chordsArray = gson.fromJson(chordsString, JsonArray.class);

                                            for (JsonElement jsonElementChords : chordsArray) {
                                                chords.add(jsonElementChords.getAsString());
                                            }
                                            sv.chords = chords;
                                        }
                                    }
                                    catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        e.printStackTrace();
                                    }

                                    songVersions.add(sv);
                                }
                                catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                            // Replaces the default-only adapter with a new one holding the full
                            // list.
                            activity.runOnUiThread(() ->{
                                loadItems(songVersions);
                            });
                        }
                        catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String reason) {
                    Log.d(TAG,"Failed to get song versions: " + reason);
                    // The default-only list stays on screen; only a long Toast tells the user the
                    // versions need a connection.
                    Toast.makeText(activity, R.string.need_internet_to_fetch_versions, Toast.LENGTH_LONG).show();
                }
            });

        });

        return view;
    }

    /**
     * Builds the row for the locally stored song, with contribute_id 0 and the rating and lyric
     * taken from the loaded song. getString throws IllegalStateException when the fragment is not
     * attached; the summary is then empty, and the adapter falls back to getDisplayName, which is
     * null here since no author is set.
     */
    final SongVersion getDefaultVersion(){
        SongVersion defaultVersion = new SongVersion();
        try {
            defaultVersion.summary = getString(R.string.default_version);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            defaultVersion.summary = "";
        }
        defaultVersion.contribute_id = 0;
        defaultVersion.starCount = song.rating_total;
        defaultVersion.star = song.rating_star;
        defaultVersion.lyric = song.lyric;
        return defaultVersion;
    }
    /**
     * Does nothing once the fragment has no activity. Otherwise it installs a new adapter on every
     * call, so the second call fully replaces the first list. The host must be a
     * SongVersionActivity for the cast. A tapped row's SongVersion goes to onSongVersionSelected,
     * and onFailure is ignored.
     */
    final void loadItems(List<SongVersion> songVersions){
        SongVersionActivity activity = (SongVersionActivity)getActivity();
        if(activity == null){
            return;
        }
        recyclerView.setAdapter(new SongVersionRecyclerViewAdapter( songVersions, currentVersionId, new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object selectedVersion) {
                activity.onSongVersionSelected((SongVersion) selectedVersion);
            }

            @Override
            public void onFailure() {

            }
        }));
    }


}
