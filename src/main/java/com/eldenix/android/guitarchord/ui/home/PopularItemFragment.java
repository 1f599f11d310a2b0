/*
 * Shows the staff-pick playlists as a grid and opens a song list when one is tapped. loadList
 * first parses the list saved in the "cache" preferences, or the bundled default JSON when nothing
 * is saved, and shows it at once. It then reads the staff-pick playlists from the database on a
 * background thread and writes them back under the same preference key, so the next load shows the
 * newer list. The database result is shown directly only when the cached JSON could not be parsed.
 * onCreateView must set cache before loadList runs, and the activity's staff-pick update event
 * reruns loadList on the UI thread.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class PopularItemFragment extends Fragment {

    private static final String TAG = PopularItemFragment.class.getName();
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Grid column count; stays 2 unless arguments exist, in which case onCreate replaces it with
     * the stored value.
     */
    private int mColumnCount = 2;

    /**
     * Set in onCreateView before the first loadList call; loadList and its background task both
     * read and write it through it, so it must be non-null by then.
     */
    private SharedPreferences cache;

    /**
     * Fallback used when no list has been cached yet: a JSON array in the same shape loadList
     * writes, with id, name and staff_pick on every entry and a description image URL only on the
     * entries with positive ids. The negative ids are the ones the adapter maps to bundled images.
     */
    private static final String DEFAULT_STAFF_PICK_JSON = "[{\"id\":-4,\"name\":\"Bài hát mới\",\"staff_pick\":1},{\"id\":55002,\"name\":\"Du Ca\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/802/39755612490_208978ce20_o_d.jpg\"},{\"id\":-2,\"name\":\"Hot trong tháng\",\"staff_pick\":1},{\"id\":-1,\"name\":\"Hot trong tuần\",\"staff_pick\":1},{\"id\":55753,\"name\":\"Indie Việt\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/904/28276029888_a58e53a0bd_o_d.jpg\"},{\"id\":55759,\"name\":\"Người mới tập chơi\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/901/41552258995_76dbc107d2_o_d.jpg\"},{\"id\":56179,\"name\":\"Nhạc Vàng Tuyển Chọn\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/886/42458288371_b99dca693d_o_d.jpg\"},{\"id\":-3,\"name\":\"Nhạc bất hủ\",\"staff_pick\":1},{\"id\":54963,\"name\":\"Tuyệt Phẩm Bolero\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/798/39755163390_b5851228b0_o_d.jpg\"},{\"id\":54969,\"name\":\"Vòng C G Am F\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/812/39755162860_3bac573343_o_d.jpg\"},{\"id\":55001,\"name\":\"Vòng Canon\",\"staff_pick\":1,\"description\":\"https://farm1.staticflickr.com/854/41522812072_a7458ebb25_o_d.jpg\"}]";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PopularItemFragment() {
    }

    /**
     * The column count travels in the arguments bundle so it survives the framework recreating the
     * fragment with the empty constructor.
     */
    @SuppressWarnings("unused")
    public static PopularItemFragment newInstance(int columnCount) {
        PopularItemFragment fragment = new PopularItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root layout is kept so the banner ad below can be attached to it; the recycler is
        // looked up inside it.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fragment_popular_item_list, container, false);
        View view = ll.findViewById(R.id.popularRecyclerView);

        final MainActivity activity = (MainActivity) getActivity();
        // Without an activity there are no preferences or event emitter to use, so no adapter is
        // set.
        if (activity == null) return view;

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            final RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));

            // The same preference file and key are used by loadList for both reading and writing.
            cache = activity.getSharedPreferences("cache", Context.MODE_PRIVATE);
            loadList(recyclerView);

            // Each new view replaces the activity's callback; the reload is posted to the UI
            // thread because loadList sets the recycler's adapter.
            activity.getEventEmitter().setOnStaffPickPlaylistUpdated(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(() -> loadList(recyclerView));
                }
            });
        }

        // The banner ad is loaded into the root layout whether or not the list was set up.
        Helpers.loadBannerAd(ll, ll.getContext(), "ca-app-pub-0000000000000000/0000000000");

        return ll;
    }

    /**
     * Shows the cached list synchronously, then refreshes the cache in the background. Example: on
     * first launch nothing is cached, so the default JSON yields eleven items shown at once. The
     * database result is only stored, and appears on the next call, such as after the update
     * event.
     */
    private void loadList(RecyclerView recyclerView) {
        Gson gson = new Gson();
        List<Playlist> staffPicks;
        boolean cachedListFailed = false;

        try {
            String json = cache.getString("cached_staff_pick_playlists", DEFAULT_STAFF_PICK_JSON);
            staffPicks = new ArrayList<>();
            // Non-array JSON, or an entry missing id or staff_pick, throws here and goes to the
            // catch below, leaving the previous adapter in place.
            for (JsonElement e: gson.fromJson(json, JsonArray.class)) {
                Playlist p = new Playlist();
                JsonObject obj = e.getAsJsonObject();
                p.id = obj.get("id").getAsInt();
                p.name = Utils.JsonStringOrNull(obj.get("name"));
                p.description = Utils.JsonStringOrNull(obj.get("description"));
                p.staff_pick = obj.get("staff_pick").getAsInt();
                staffPicks.add(p);
            }
            recyclerView.setAdapter(createAdapter(staffPicks));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            cachedListFailed = true;
        }

        // When the cached list could not be shown, show the fresh list from the database instead
        final boolean shouldUpdateUI = cachedListFailed;
        // The database read runs off the UI thread; a failure there is recorded and leaves both
        // the cache and the shown list unchanged.
        AsyncTask.execute(() -> {
            try {
                List<Playlist> freshStaffPicks = DB.db.playlistDao().getStaffPickPlaylists();

                JsonArray items = new JsonArray();
                for (Playlist pl: freshStaffPicks) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", pl.id);
                    o.addProperty("name", pl.name);
                    o.addProperty("staff_pick", pl.staff_pick);
                    o.addProperty("description", pl.description);
                    items.add(o);
                }

                // apply writes in the background; the saved JSON uses the same four keys loadList
                // parses back.
                cache.edit()
                        .putString("cached_staff_pick_playlists", gson.toJson(items))
                        .apply();
                Log.d(TAG, "cached " + freshStaffPicks.size() + " playlists");

                // The activity is checked again because the fragment may have been detached while
                // the query ran.
                FragmentActivity act = getActivity();
                if (shouldUpdateUI && act != null) {
                    act.runOnUiThread(() -> recyclerView.setAdapter(createAdapter(freshStaffPicks)));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Taps open the song list with type popularList and the tapped playlist id. If the fragment
     * has no activity when the adapter is built, no listener is set and taps do nothing.
     */
    private PopularItemRecyclerViewAdapter createAdapter(List<Playlist> playlists) {
        PopularItemRecyclerViewAdapter adapter = new PopularItemRecyclerViewAdapter(playlists);
        Activity act = getActivity();
        if (act != null) {
            adapter.setListener(new PopularItemActionListener() {
                @Override
                public void onItemClick(int playlistId) {
                    Intent intent = new Intent(act, SongListActivity.class);
                    intent.putExtra("type", "popularList");
                    intent.putExtra("listId", playlistId);
                    startActivity(intent);
                }
            });
        }
        return adapter;
    }
}
