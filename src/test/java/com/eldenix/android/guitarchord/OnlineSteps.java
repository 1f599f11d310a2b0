package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.context;
import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.User;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Server;

/** Steps shared by the tests of the online jobs: a logged-in user, alerts, start switches, another device. */
final class OnlineSteps {
    private OnlineSteps() {
    }

    /** Sets one of MainActivity's own switches (the settings screen's auto update / auto sync). */
    static void mainSwitch(String key, boolean on) {
        context().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
    }

    /** Stores the account as logged in, as LoginActivity does: the server's token is its password. */
    static void logInAs(String username, String token) {
        User user = new User();
        user.username = username;
        user.email = username + "@example.com";
        user.password = token;
        user.name = username;
        query(() -> {
            DB.db.userDao().insertUser(user);
            return null;
        });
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
