package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.navigation.Navigation;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Server;

/** Steps shared by the tests of the online jobs: settings, alerts, start switches, another device. */
final class OnlineSteps {
    private OnlineSteps() {
    }

    /** Sets one of MainActivity's own switches (the settings screen's auto update / auto sync). */
    static void mainSwitch(String key, boolean on) {
        context().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
    }

    /** Opens Settings as the drawer item does. */
    static void openSettings(MainActivity main) {
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_settings);
        waitFor("the settings screen", () -> main.findViewById(R.id.textUpdateSongsNow) != null);
    }

    /** Waits for an alert (not a progress dialog) other than the given one and returns its message. */
    static String nextAlertMessage(AlertDialog previous) {
        waitFor("an alert", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Waits until the start's staff-pick refresh is stored: the start's requests were served. */
    static void waitForStaffPicks() {
        waitFor("the staff picks from the server", () -> query(() -> {
            Playlist p = DB.db.playlistDao().getById(55002);
            return p.description.endsWith("/cover/55002.png");
        }));
    }

    /** What another device of the user sends: a POST to the server, answered with 2xx. */
    static String post(Server server, String path, JsonObject body) {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(path + " failed", response.isSuccessful());
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
