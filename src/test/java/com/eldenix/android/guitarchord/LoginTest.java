/*
 * Exercises login and logout against the stub server run by the Online rule: password login from
 * Settings, the profile refresh when Settings opens, sign-in through the Facebook login button's
 * test hook, and two failures. A successful login stores one User row in Room whose password field
 * holds the server's token for that username, and the drawer and Settings then show the user's
 * name. A failure leaves Room empty, keeps LoginActivity open with its button enabled and shows
 * the login_failed_please_check alert. LoginActivity's result reaches MainActivity only when the
 * test hands it over with receiveResult.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static com.eldenix.android.guitarchord.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;
import com.facebook.login.widget.LoginButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/** Login with a password or the Facebook stand-in, the profile refresh, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Starts the stub server for each test and exposes it as online.server; its store gives the
     * token each username should end up with.
     */
    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Test
    public void loginFromSettingsStoresTheUserAndShowsIt() {
        MainActivity main = AppTestSupport.startApp();
        ScreenSteps.open(main, R.id.nav_settings);
        main.findViewById(R.id.btnLogin).performClick();
        // Earlier starts (the splash opening MainActivity) may still be listed before it.
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        // Each poll pops one recorded start. Starts of other activities are dropped, and the first
        // LoginActivity start is kept so its intent can be passed to receiveResult.
        waitFor("the login screen", () -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(LoginActivity.class.getName()))
                starts.add(next);
            return !starts.isEmpty();
        });
        ShadowActivity.IntentForResult started = starts.get(0);

        // Reuses the recorded intent so LoginActivity gets exactly what MainActivity sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        submit(login, "demo", "demo123");
        waitFor("the login to finish", login::isFinishing);
        // Passes LoginActivity's result code and intent back to MainActivity, so it can update its
        // user views.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        User user = query(() -> DB.db.userDao().getUser());
        assertEquals("demo", user.username);
        assertEquals("Demo User", user.name);
        // Room holds the server's token for demo, not the typed password demo123.
        assertEquals(online.server.store().token("demo"), user.password);
        TextView header = main.findViewById(R.id.userNameText);
        TextView settingsName = main.findViewById(R.id.settingUserNameText);
        // Both the drawer header and Settings must show the name from the server.
        waitFor("the user in the drawer and Settings",
                () -> "Demo User".equals(header.getText().toString())
                        && "Demo User".equals(settingsName.getText().toString()));
        assertEquals("demo@example.com", ((TextView) main.findViewById(R.id.userEmailText)).getText().toString());
    }

    @Test
    public void settingsRefreshesTheProfileFromTheServerAndLogsOut() {
        MainActivity main = AppTestSupport.startApp();
        // A logged-in user with an old name and avatar; opening Settings must replace both with
        // the server's profile.
        User stale = new User();
        stale.username = "demo";
        stale.email = "demo@example.com";
        stale.password = online.server.store().token("demo");
        stale.name = "Old Name";
        stale.avatar = "http://127.0.0.1:9/old.png";
        query(() -> {
            DB.db.userDao().insertUser(stale);
            return null;
        });

        ScreenSteps.open(main, R.id.nav_settings);
        TextView settingsName = main.findViewById(R.id.settingUserNameText);
        waitFor("the refreshed profile", () -> "Demo User".equals(settingsName.getText().toString()));
        User stored = query(() -> DB.db.userDao().getUser());
        assertEquals("Demo User", stored.name);
        // The refreshed avatar is a path under the stub server's base URL.
        assertEquals(online.server.baseUrl() + "/avatar/demo.png", stored.avatar);

        main.findViewById(R.id.textLogout).performClick();
        // Confirms the logout dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the user to be removed", () -> query(() -> DB.db.userDao().getUser()) == null);
        TextView header = main.findViewById(R.id.userNameText);
        waitFor("the logged-out drawer header",
                () -> main.getString(R.string.nav_header_title).equals(header.getText().toString()));
        // Logout clears the static user kept in MainActivity as well as the Room row.
        assertNull(MainActivity.user);
    }

    @Test
    public void facebookSignInLogsInThroughTheServer() {
        AppTestSupport.launchSplash();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((LoginButton) login.findViewById(R.id.facebook_login_button)).signInForTests("fb-token-1");
        waitFor("the login to finish", login::isFinishing);

        User user = query(() -> DB.db.userDao().getUser());
        assertTrue(user.username, user.username.startsWith("fb_"));
        assertEquals("Facebook User", user.name);
        assertEquals(online.server.store().token(user.username), user.password);
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndStoresNothing() {
        assertLoginFails("demo", "wrong-password");
    }

    @Test
    public void unreadableAnswerShowsLoginFailed() throws Exception {
        // A one-off server on a free loopback port (port 0) that answers every path with 200 and a
        // JSON array holding a string. The app gets a well-formed HTTP reply but no account in it.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", ex -> {
            byte[] body = "[\"not an account\"]".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            // Points the app at this server instead of the rule's stub server.
            AppTestSupport.pointApiAt("http://127.0.0.1:" + bad.getAddress().getPort());
            assertLoginFails("demo", "demo123");
        } finally {
            // Stopped in finally so a failed assertion still releases the port.
            bad.stop(0);
        }
    }

    /**
     * Fills both fields by id and taps login; the caller waits for the outcome.
     */
    private static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.editTextNameEmail)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static void assertLoginFails(String username, String password) {
        // The splash start prepares the app before LoginActivity is built on its own with an empty
        // intent.
        AppTestSupport.launchSplash();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        submit(login, username, password);
        // Polls until an alert exists, then compares its message.
        waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_failed_please_check), shadowOf(dialog).getMessage().toString());
        // After a failure the button is enabled again, the screen stays open and no user is
        // stored.
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        assertTrue(!login.isFinishing());
        assertNull(query(() -> DB.db.userDao().getUser()));
    }
}
