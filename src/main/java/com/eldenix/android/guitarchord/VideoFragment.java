/*
 * Shows the results of one video search and opens a tapped video. newInstance stores the query in
 * the arguments, and onCreate reads it back. onCreateView then either redraws the cached list or
 * starts search. The request runs on OkHttp's thread, where the body is also parsed. The list is
 * then stored and drawn on the UI thread, and every failure goes through searchFailed. The
 * searching flag is shared across these threads to block overlapping searches, and showVideos
 * skips drawing while recyclerView is null.
 */
package com.eldenix.android.guitarchord;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.eldenix.android.guitarchord.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lists the video search results for one query. Tapping a video opens it in a browser or player.
 */
public class VideoFragment extends Fragment {
    private static final String TAG = VideoFragment.class.getName();
    private static final String ARG_QUERY = "query";
    private static final String DEFAULT_VIDEO_BASE_URL = "https://videos.example";

    /**
     * One client is shared by every instance. A connect stalled for 15 s or a read stalled for 30
     * s ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private String query;
    /**
     * Null between onDestroyView and the next onCreateView, so results arriving then are cached in
     * videos but not drawn.
     */
    private RecyclerView recyclerView;
    /**
     * Results of the last successful search. VideoActivity reuses the fragment on tab switches, so
     * a new view shows these instead of searching again.
     */
    private List<VideoItem> videos;
    /**
     * Volatile because it is set on the UI thread but cleared on OkHttp's thread as well as the UI
     * thread.
     */
    private volatile boolean searching = false;

    /**
     * The framework recreates fragments through this no-argument constructor, so the query travels
     * in the arguments set by newInstance.
     */
    public VideoFragment() {
    }

    public static VideoFragment newInstance(String query) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        if (videos != null) {
            showVideos(videos);
        } else {
            // An empty adapter is attached first, so the list has one while the search runs.
            showVideos(new ArrayList<>());
            search();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }

    /**
     * Video search service base URL: the "video_base_url" setting, or the default.
     */
    private static String videoBaseUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("api-settings", Context.MODE_PRIVATE);
        String baseUrl = prefs.getString("video_base_url", null);
        // Trailing slashes are cut so that the path joins with exactly one slash. For example, "
        // x/api// " becomes "x/api" and then "x/api/search".
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            baseUrl = DEFAULT_VIDEO_BASE_URL;
        }
        baseUrl = baseUrl.trim();
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    /**
     * GET {base}/search?q=query on OkHttp's thread; the list is shown on the UI thread.
     */
    private void search() {
        Context context = getContext();
        if (context == null || searching) {
            return;
        }
        HttpUrl url = HttpUrl.parse(videoBaseUrl(context) + "/search");
        // HttpUrl.parse gives null for text that is not an http or https URL, such as a base with
        // no scheme.
        if (url == null) {
            searchFailed("invalid video base url");
            return;
        }
        searching = true;
        // addQueryParameter percent-encodes the query, and a null query is sent as an empty q.
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("q", query == null ? "" : query).build())
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                searchFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the body on every path, including the early
                // returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        searchFailed("HTTP " + response.code());
                        return;
                    }
                    List<VideoItem> items = parseVideos(body.string());
                    Activity activity = getActivity();
                    // The fragment is detached, so the results are dropped rather than cached. The
                    // flag is still cleared so that a later view can search again.
                    if (activity == null) {
                        searching = false;
                        return;
                    }
                    // videos and the views change only on the UI thread. The context is checked
                    // again because the fragment may detach before this runnable runs.
                    activity.runOnUiThread(() -> {
                        searching = false;
                        videos = items;
                        showVideos(items);
                        if (items.isEmpty() && getContext() != null) {
                            Toast.makeText(getContext(), R.string.no_videos, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Any exception from reading or parsing the body, such as malformed JSON, is
                    // recorded in Crashlytics and then reported as a failed search.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    searchFailed(e.toString());
                }
            }
        });
    }

    /**
     * Reads {"items":[{id, title, description, channel, thumbnail}]}; items without an id are
     * skipped.
     */
    private static List<VideoItem> parseVideos(String json) {
        List<VideoItem> items = new ArrayList<>();
        // A null parse result, or one without an items array, gives an empty list rather than an
        // error.
        JsonObject result = new Gson().fromJson(json, JsonObject.class);
        if (result == null || !result.has("items") || !result.get("items").isJsonArray()) {
            return items;
        }
        JsonArray array = result.getAsJsonArray("items");
        // For example, items [{"id":"a"}, {"title":"t"}, 5] gives one item: id "a" with null other
        // fields. The second entry has no id, and 5 is not an object.
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            String id = Utils.JsonStringOrNull(object.get("id"));
            if (id == null || id.isEmpty()) {
                continue;
            }
            String thumbnail = Utils.JsonStringOrNull(object.get("thumbnail"));
            // Picasso refuses an empty path but accepts null, which leaves the image empty.
            if (thumbnail != null && thumbnail.trim().isEmpty()) {
                thumbnail = null;
            }
            items.add(new VideoItem(id,
                    Utils.JsonStringOrNull(object.get("title")),
                    Utils.JsonStringOrNull(object.get("description")),
                    Utils.JsonStringOrNull(object.get("channel")),
                    thumbnail));
        }
        return items;
    }

    private void searchFailed(String message) {
        Log.d(TAG, "video search failed: " + message);
        Activity activity = getActivity();
        if (activity == null) {
            searching = false;
            return;
        }
        activity.runOnUiThread(() -> {
            searching = false;
            // The cache in videos is left as it was, so if no search has succeeded yet, the next
            // view searches again.
            showVideos(new ArrayList<>());
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showVideos(List<VideoItem> items) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(new VideoRecyclerViewAdapter(items, this::openVideo));
    }

    private void openVideo(String videoId) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Uri.encode escapes the id, so an id of "a b" becomes "a%20b". The base URL is the same
        // one used for searching.
        Uri uri = Uri.parse(videoBaseUrl(context) + "/watch?v=" + Uri.encode(videoId));
        try {
            // ACTION_VIEW may find no app to handle the URI. That case is caught and shown as an
            // error toast.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no app can open " + uri);
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
