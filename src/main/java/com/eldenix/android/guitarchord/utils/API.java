package com.eldenix.android.guitarchord.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.eldenix.android.guitarchord.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls to the app's server. Requests run on OkHttp's background threads; the handler is always
 * called on the main thread, so it may touch views directly.
 */
public class API {
    private static final String TAG = API.class.getName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Server root without a trailing slash. setupAPI replaces it with the "base_url" setting when
     * one is stored.
     */
    public static String BASE_URL = "https://chords.example";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    // Shares the connection pool and dispatcher with client.
    private static final OkHttpClient shortTimeoutClient = client.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private static Handler mainHandler;

    /**
     * Reads the server base URL from the "api-settings" preferences (key "base_url"). Without a
     * stored value, or before the application context exists, BASE_URL keeps its default.
     */
    public static void setupAPI() {
        Context context = MyApplication.context;
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("api-settings", Context.MODE_PRIVATE);
        String baseUrl = prefs.getString("base_url", null);
        if (baseUrl != null && baseUrl.trim().length() > 0) {
            baseUrl = baseUrl.trim();
            while (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            BASE_URL = baseUrl;
        }
        Log.d(TAG, "API base url: " + BASE_URL);
    }

    public static void fetch(String path, JsonObject data, APIResultHandler handler) {
        fetch(path, data, null, handler);
    }

    /**
     * POSTs data as JSON to BASE_URL + path.
     */
    public static void fetch(String path, JsonObject data, APIOptions options, APIResultHandler handler) {
        Request request;
        try {
            String body = data == null ? "{}" : data.toString();
            request = new Request.Builder()
                    .url(BASE_URL + path)
                    .post(RequestBody.create(JSON, body))
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed URL never reaches the network.
            deliverFailure(handler, "invalid url: " + BASE_URL + path);
            return;
        }
        OkHttpClient httpClient = (options != null && options.shortTimeout) ? shortTimeoutClient : client;
        enqueue(httpClient, request, handler);
    }

    /**
     * GETs BASE_URL + path, e.g. a song part listed by /api/song_from_v2.
     */
    public static void getJSON(String path, APIResultHandler handler) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(BASE_URL + path)
                    .get()
                    .build();
        } catch (IllegalArgumentException e) {
            deliverFailure(handler, "invalid url: " + BASE_URL + path);
            return;
        }
        enqueue(client, request, handler);
    }

    private static void enqueue(OkHttpClient httpClient, Request request, final APIResultHandler handler) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "request failed: " + call.request().url() + " " + e);
                deliverFailure(handler, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here, on OkHttp's thread; only the result is passed to the
                // main thread.
                try (ResponseBody body = response.body()) {
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    if (response.isSuccessful()) {
                        runOnMain(() -> handler.onSuccess(bytes));
                    } else {
                        deliverFailure(handler, "HTTP " + response.code() + ": " + new String(bytes));
                    }
                } catch (IOException e) {
                    deliverFailure(handler, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }

    private static void deliverFailure(final APIResultHandler handler, final String message) {
        runOnMain(() -> handler.onFailure(message));
    }

    private static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
