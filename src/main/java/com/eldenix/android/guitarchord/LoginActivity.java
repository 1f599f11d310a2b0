/*
 * Signs a user in, either with a username or email and a password, or through a Facebook login
 * whose token is sent to the app's API. Both paths disable the inputs, post a JSON body with
 * API.fetch on a background thread, and share loginHandler. That handler parses the returned
 * profile, replaces the stored user in the local database, publishes it as MainActivity.user and
 * ends the activity with RESULT_LOGIN_SUCCESS. An API failure or a parse or storage error
 * re-enables the inputs and shows an alert. The login button is enabled only while both fields are
 * non-empty.
 */
package com.eldenix.android.guitarchord;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;
import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.APIResultHandler;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getName();

    /**
     * Created in setupLoginFacebook during onCreate and given results in onActivityResult, so it
     * exists before any result can arrive.
     */
    private CallbackManager mCallbackManager;
    EditText editTextUsernameEmail, editTextPassword;
    Button loginButton;
    APIResultHandler loginHandler;
    /**
     * Result code the caller receives after a successful login; if the user goes back instead, it
     * is never set.
     */
    public static final int RESULT_LOGIN_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull throws at once if the toolbar did not become the support action bar,
        // rather than failing later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        editTextUsernameEmail = findViewById(R.id.editTextNameEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.loginButton);
        // One watcher serves both fields, so an edit to either one re-checks whether login may be
        // pressed.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshState();
            }
        };
        editTextUsernameEmail.addTextChangedListener(tw);
        editTextPassword.addTextChangedListener(tw);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.buttonForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chords.example/auth/forgot_password"));
                startActivity(browserIntent);
            }
        });

        findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chords.example/auth/register"));
                startActivity(browserIntent);
            }
        });


        // Captured so the handler's lambdas, which run off the UI thread, can post back through
        // runOnUiThread.
        LoginActivity activity = this;
        loginHandler = new APIResultHandler() {
            @Override
            public void onSuccess(byte[] response) {
                // Parsing and the database writes run on AsyncTask's background executor, not on
                // the thread that delivered the response.
                AsyncTask.execute(() -> {
                    try {
                        Log.d(TAG, "login success");
                        Gson gson = new Gson();
                        JsonObject rtnObj = gson.fromJson(new String(response), JsonObject.class);
                        // Expects top-level username, email and password plus a profile object
                        // holding avatar and name; a missing key makes get return null, and the
                        // following call then throws NullPointerException into the generic catch.
                        JsonObject profileObj = rtnObj.getAsJsonObject("profile");
                        User user = new User();
                        user.username = rtnObj.get("username").getAsString();
                        user.email = rtnObj.get("email").getAsString();
                        user.password = rtnObj.get("password").getAsString();
                        user.avatar = profileObj.get("avatar").getAsString();
                        user.name = profileObj.get("name").getAsString();

                        // Deleting first leaves only the new user stored, so a new login replaces
                        // the previous account.
                        DB.db.userDao().deleteAll();
                        DB.db.userDao().insertUser(user);

                        // MainActivity.user and the UI are updated only on the main thread.
                        activity.runOnUiThread(() -> {
                            MainActivity.user = user;
                            loginSuccess();
                        });
                    } catch (JsonSyntaxException | UnsupportedOperationException e) {
                        e.printStackTrace();
                        activity.runOnUiThread(() -> loginFailed());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        activity.runOnUiThread(() -> loginFailed());
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                // API failures skip parsing and go straight to the alert on the UI thread.
                activity.runOnUiThread(() -> loginFailed());
            }
        };

        // Sets the starting button state, which is disabled while both fields are empty.
        refreshState();

        setupLoginFacebook();
    }

    public void setupLoginFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton facebookLoginButton = findViewById(R.id.facebook_login_button);
        facebookLoginButton.setPermissions("email", "public_profile");

        // Callback registration
        facebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                // Only success continues to the API; cancel and error just log and never disable
                // the form, so it stays usable.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "facebook:onError", exception);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the Facebook login button never gets its result and none of its
        // callbacks run.
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the Facebook token as a social login; loginHandler handles the reply exactly like a
     * password login.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken: " + token);
        JsonObject json = new JsonObject();
        json.addProperty("type", "facebook");
        json.addProperty("token", token.getToken());
        startLoading();
        AsyncTask.execute(() ->
                API.fetch("/api/login_social",
                        json,
                        loginHandler));
    }


    private void login() {
        JsonObject json = new JsonObject();
        // Both values are trimmed, so leading or trailing spaces in the password are dropped as
        // well.
        json.addProperty("username", editTextUsernameEmail.getText().toString().trim());
        json.addProperty("password", editTextPassword.getText().toString().trim());
        // Inputs are disabled before the request, so the button cannot send a second one while
        // this one is pending.
        startLoading();
        AsyncTask.execute(() ->
                API.fetch("/api/get_profile",
                        json,
                        loginHandler));
    }

    private void loginSuccess() {
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_LOGIN_SUCCESS);
        finish();
        // Runs after finish(), so the inputs stay disabled while the activity closes.
        startLoading();
    }

    private void startLoading() {
        loginButton.setEnabled(false);
        editTextUsernameEmail.setEnabled(false);
        editTextPassword.setEnabled(false);
    }

    /**
     * Inputs are re-enabled first, so the user can retry after dismissing the dialog.
     */
    private void loginFailed() {
        stopLoading();
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_failed)
                .setMessage(R.string.login_failed_please_check)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void stopLoading() {
        // Enables the button without checking the fields, unlike refreshState.
        loginButton.setEnabled(true);
        editTextUsernameEmail.setEnabled(true);
        editTextPassword.setEnabled(true);
    }

    /**
     * Length is tested on the raw text, before the trim that login applies.
     */
    private void refreshState() {
        loginButton.setEnabled(editTextUsernameEmail.getText().toString().length() > 0
                && editTextPassword.getText().toString().length() > 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves like Back, so the caller gets no login result.
        onBackPressed();
        return true;
    }
}
