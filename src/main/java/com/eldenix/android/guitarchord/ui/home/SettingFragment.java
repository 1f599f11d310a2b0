/*
 * Builds the settings screen: it shows the signed-in user or a login prompt and handles login and
 * logout. It also toggles the auto-update and auto-sync preferences, runs a song update or a
 * favourites-then-playlists sync, and picks the chord color. Further actions wipe local data and
 * open contact, website, policy, rating, ads and intro screens. onCreateView wires its listeners
 * against the hosting MainActivity, so the fragment must sit in a MainActivity. refreshUser and
 * updateUser keep the header views in step with the stored user. Background work goes through
 * AsyncTask or Helpers, with results posted back by runOnUiThread before any view is touched.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.IntroActivity;
import com.eldenix.android.guitarchord.LoginActivity;
import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;
import com.eldenix.android.guitarchord.utils.CircleTransform;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.RefreshUserCallback;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.utils.SongUpdateProgressListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.squareup.picasso.Picasso;

public class SettingFragment extends Fragment {
    /**
     * Package-visible so the progress listener classes in this package can log under the same tag.
     */
    static final String TAG = SettingFragment.class.getCanonicalName();

    /**
     * Matched in onActivityResult to recognise the return from LoginActivity.
     */
    private static final int LOGIN_REQUEST_CODE = 123;
    SwitchMaterial autoUpdateSongs;
    SwitchMaterial autoSyncPlaylists;
    TextView userNameText, userEmailText, logoutButton, chordColorTextView, versionTextView;
    ImageView userAvatarImage;
    private Button loginButton;

    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // The header views are looked up before refreshUser runs, because its callbacks write to
        // these fields.
        userNameText = view.findViewById(R.id.settingUserNameText);
        userEmailText = view.findViewById(R.id.settingUserEmailText);
        userAvatarImage = view.findViewById(R.id.settingAvatarImage);
        logoutButton = view.findViewById(R.id.textLogout);
        loginButton = view.findViewById(R.id.btnLogin);
        autoUpdateSongs = view.findViewById(R.id.switchAutoUpdateSongs);
        autoSyncPlaylists = view.findViewById(R.id.switchAutoSync);
        chordColorTextView = view.findViewById(R.id.chordColorTextView);
        versionTextView = view.findViewById(R.id.textAppVersion);

        // The name stays hidden until updateUser finds a user; the signed-out branch of
        // refreshUser keeps it hidden.
        userNameText.setVisibility(View.GONE);
        // This runs before the activity null check below, but refreshUser checks getActivity
        // itself and returns when the fragment is detached.
        refreshUser();

        MainActivity activity = (MainActivity) getActivity();
        // When detached, the inflated view is returned with no listeners wired, so it renders but
        // does nothing.
        if (activity == null) {
            return view;
        }

        // The text is the localized version word, a colon and a space, then the label from
        // Helpers.
        versionTextView.setText(activity.getString(R.string.version) + ": " + Helpers.getVersionLabel());

        // The avatar, email, name and login button all lead to login(), which opens the login
        // screen only when Helpers.getUser reports no user.
        userAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        userEmailText.setOnClickListener(v -> login());

        userNameText.setOnClickListener(v -> login());

        loginButton.setOnClickListener(v -> login());

        // logout asks for confirmation before anything is deleted.
        logoutButton.setOnClickListener(v -> logout());

        view.findViewById(R.id.textDeleteEverything).setOnClickListener(v -> {
            askDeleteData();
        });

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipient and
        // subject travel as extras.
        view.findViewById(R.id.buttonContactByEmail).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            String contactEmail = "contact@songbook.example";
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Liên hệ từ app Android");
            startActivity(intent);
        });

        // The website and privacy policy buttons each hand a fixed URL to whatever app handles
        // ACTION_VIEW.
        view.findViewById(R.id.buttonGoToWebsite).setOnClickListener(v -> {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://songbook.example/"));
            startActivity(browser);
        });

        view.findViewById(R.id.buttonGoToPrivacyPolicy).setOnClickListener(view1 -> {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://songbook.example/policy"));
            startActivity(browser);
        });

        // Ask the user to rate the app
        view.findViewById(R.id.buttonRateApp).setOnClickListener(view1 -> {
            // The thank-you toast appears only when the rating popup reports success; failure is
            // silent.
            Helpers.openRateAppPopup(activity, new SimpleCallback() {
                @Override
                public void onSuccessMayNotMainThread(Object result) {
                    Toast.makeText(activity, R.string.thank_you_app_rated, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure() {

                }
            });
        });

        // Remove ads
        view.findViewById(R.id.buttonRemoveAds).setOnClickListener(view1 -> {
            activity.removeAds();
        });

        // The long press calls consumeAds instead of removeAds; returning true marks it handled,
        // so no click fires after it.
        view.findViewById(R.id.buttonRemoveAds).setOnLongClickListener(view1 -> {
            activity.consumeAds();
            return true;
        });

        // These are the activity's private preferences; both switches default to on when their key
        // has never been written.
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        autoUpdateSongs.setChecked(preferences.getBoolean("auto-update-songs", true));
        autoSyncPlaylists.setChecked(preferences.getBoolean("auto-sync-playlists", true));

        // By the time the click listener runs, the switch has already toggled, so isChecked is the
        // new state; apply() writes to disk in the background.
        autoUpdateSongs.setOnClickListener(v -> preferences.edit().putBoolean("auto-update-songs", autoUpdateSongs.isChecked()).apply());
        autoSyncPlaylists.setOnClickListener(v -> preferences.edit().putBoolean("auto-sync-playlists", autoSyncPlaylists.isChecked()).apply());

        view.findViewById(R.id.textUpdateSongsNow).setOnClickListener(v -> {
            // Any earlier update is cancelled before the shared handle in Helpers is replaced, so
            // repeated taps do not leave an old update running.
            if (Helpers.updateSongTask != null) {
                Helpers.updateSongTask.cancel();
            }

            // The dialog is created before updateNewSongs so the listener can capture it; its
            // title, buttons and show() are set up after the task has started.
            ProgressDialog progress = new ProgressDialog(activity);
            Helpers.updateSongTask = Helpers.updateNewSongs(new SongUpdateProgressListener() {
                @Override
                public void onProgressChanged(int percent, int songCount) {
                    Log.d(TAG, "Progress: " + percent + " (" + songCount + ")");
                    activity.runOnUiThread(() -> {
                        // For example, 40 songs at 25 percent gives the updating text followed by
                        // "40 (25%)".
                        progress.setMessage(getString(R.string.updating_new_songs) + songCount + " (" + percent + "%)");
                        // Completion is signalled only by percent being exactly 100; that is when
                        // the success dialog opens and the progress dialog closes.
                        if (percent == 100) {
                            new AlertDialog.Builder(activity).
                                    setTitle(R.string.update_songs)
                                    .setMessage(R.string.update_songs_success)
                                    .setPositiveButton(android.R.string.ok, null).show();
                            progress.dismiss();
                        }
                    });
                }

                @Override
                public void alreadyLatest() {
                    // The already-latest and failure paths both close the progress dialog first
                    // and then explain the outcome.
                    activity.runOnUiThread(() -> {
                        Log.d(TAG, "Version is already the latest");
                        progress.dismiss();
                        new AlertDialog.Builder(activity).
                                setTitle(R.string.update_songs)
                                .setMessage(R.string.songs_already_latest)
                                .setPositiveButton(android.R.string.ok, null).show();
                    });
                }

                @Override
                public void failed() {
                    activity.runOnUiThread(() -> {
                        progress.dismiss();
                        new AlertDialog.Builder(activity).
                                setTitle(R.string.error)
                                .setMessage(R.string.cannot_update_songs)
                                .setPositiveButton(android.R.string.ok, null).show();
                    });
                }
            });

            progress.setTitle(R.string.updating);
            // Back and outside taps cannot close the dialog, so the user stops it early with the
            // Cancel button, which also cancels the shared task.
            progress.setCancelable(false);
            progress.setMessage(this.getString(R.string.updating_new_songs));
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel),
                    (dialogInterface, i) -> {
                        progress.dismiss();
                        if (Helpers.updateSongTask != null) {
                            Helpers.updateSongTask.cancel();
                        }
                    });
            progress.show();
        });
        view.findViewById(R.id.textSyncPlaylistNow).setOnClickListener(v -> {
            AsyncTask.execute(() -> {
                // The user lookup hits the database, so it runs off the UI thread; the branch on
                // its result runs back on the UI thread.
                User user = DB.db.userDao().getUser();
                activity.runOnUiThread(() -> {
                    // With no stored user there is nothing to sync, so the dialog offers login,
                    // and OK goes straight to login().
                    if (user == null) {
                        new AlertDialog.Builder(activity).
                                setTitle(R.string.login)
                                .setMessage(R.string.login_to_sync)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> login()).show();
                        return;
                    }

                    ProgressDialog progress = new ProgressDialog(activity);
                    // Favourites sync first, and the playlist sync starts only after that
                    // succeeds; a failure at either stage ends in the same cannot-sync dialog.
                    Helpers.syncFavorites(user, new SimpleCallback() {
                        @Override
                        public void onSuccessMayNotMainThread(Object result) {
                            Helpers.syncPlaylists(user, new SimpleCallback() {
                                @Override
                                public void onSuccessMayNotMainThread(Object result) {
                                    activity.runOnUiThread(() -> {
                                        progress.dismiss();
                                        new AlertDialog.Builder(activity).
                                                setTitle(R.string.sync_success)
                                                .setMessage(R.string.sync_success_message)
                                                .setPositiveButton(android.R.string.ok, null).show();
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    activity.runOnUiThread(() -> {
                                        progress.dismiss();
                                        new AlertDialog.Builder(activity).
                                                setTitle(R.string.error)
                                                .setMessage(R.string.cannot_sync)
                                                .setPositiveButton(android.R.string.ok, null).show();
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            activity.runOnUiThread(() -> {
                                progress.dismiss();
                                new AlertDialog.Builder(activity).
                                        setTitle(R.string.error)
                                        .setMessage(R.string.cannot_sync)
                                        .setPositiveButton(android.R.string.ok, null).show();
                            });
                        }
                    });

                    progress.setTitle(R.string.synching);
                    progress.setCancelable(false);
                    progress.setMessage(this.getString(R.string.syncing_playlists_favorites));
                    // Cancel only closes this dialog; no task handle is kept, so the sync
                    // callbacks still run later and show their result dialog.
                    progress.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel),
                            (dialogInterface, i) -> {
                                progress.dismiss();
                            });
                    progress.show();
                });
            });
        });

        // The label is drawn in the current chord color, and the picker opens preset to that same
        // color.
        chordColorTextView.setTextColor(Helpers.getChordColor(activity));
        chordColorTextView.setOnClickListener(view12 -> ColorPickerDialog.newBuilder()
                .setCustomButtonText(R.string.custom_color)
                .setPresetsButtonText(R.string.preset_color)
                .setSelectedButtonText(R.string.select_color)
                .setColor(Helpers.getChordColor(activity)).show(activity));
        // A picked color reaches this fragment through MainActivity.colorPickedListener, which
        // this fragment sets on each onCreateView. The result is unboxed to an int, so it must
        // arrive as an Integer color.
        activity.colorPickedListener = new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object result) {
                chordColorTextView.setTextColor((int) result);
            }

            @Override
            public void onFailure() {

            }
        };
        view.findViewById(R.id.buttonViewIntro).setOnClickListener(view1 -> {
            Intent intent = new Intent(activity, IntroActivity.class);
            startActivity(intent);
        });
        return view;
    }

    /**
     * There are three outcomes. onFailure resets the header to the signed-out look, while
     * onLocalUserFound and onUserFetched both fill it through updateUser, so if both fire, the
     * later user shown wins. Each outcome posts to the UI thread, because Helpers may call back
     * from a worker thread.
     */
    void refreshUser() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Helpers.refreshLoggedInUser(new RefreshUserCallback() {
            @Override
            public void onFailure() {
                activity.runOnUiThread(() -> {
                    userNameText.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    userNameText.setText(R.string.nav_header_title);
                    userEmailText.setText(R.string.nav_header_subtitle);
                    Picasso.get().
                            load(R.drawable.logo).
                            transform(new CircleTransform()).
                            into(userAvatarImage);
                    // The logo is fitted whole, while avatars in updateUser are center-cropped
                    // into the circle.
                    userAvatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    logoutButton.setVisibility(View.GONE);
                });
            }

            @Override
            public void onLocalUserFound(User user) {
                activity.runOnUiThread(() -> {
                    updateUser(user);
                });
            }

            @Override
            public void onUserFetched(User user) {
                activity.runOnUiThread(() -> {
                    updateUser(user);
                });
            }
        }, true);
    }

    /**
     * Must run on the UI thread. It mirrors the signed-out branch: name and logout are shown and
     * login is hidden, and the logo stands in as a placeholder while Picasso loads the avatar.
     */
    private void updateUser(User user) {
        userNameText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        userNameText.setText(user.getDisplayName());
        userEmailText.setText(user.email);
        Picasso.get().
                load(user.avatar).
                placeholder(R.drawable.logo).
                transform(new CircleTransform()).
                into(userAvatarImage);
        userAvatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Helpers.getUser decides the path: on success a user already exists and nothing happens, and
     * on failure LoginActivity is started for a result.
     */
    void login() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        SettingFragment self = this;
        Helpers.getUser(activity, new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object result) {
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "Login");
                Intent intent = new Intent(activity, LoginActivity.class);
                // startActivityForResult throws IllegalStateException if the fragment has been
                // detached by the time this callback runs; the error is only printed.
                try {
                    self.startActivityForResult(intent, LOGIN_REQUEST_CODE);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER from the login request counts as a completed login; RESULT_OK or
        // a cancel leaves both headers unchanged.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_FIRST_USER) {
            refreshUser();
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.refreshUser();
            }
        }
    }

    /**
     * After confirmation, the stored user is deleted on a worker thread. Then, on the UI thread,
     * the Facebook session is closed and both the activity and fragment headers are refreshed.
     */
    void logout() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout)
                .setMessage(R.string.are_you_sure_logout)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AsyncTask.execute(() -> {
                            User user = DB.db.userDao().getUser();
                            // With no stored user there is nothing to log out, so neither the
                            // Facebook logout nor the header refresh runs.
                            if (user == null) {
                                return;
                            }

                            DB.db.userDao().deleteUser(user);
                            activity.runOnUiThread(() -> {
                                // A failed Facebook logout is recorded in Crashlytics but does not
                                // stop the header refresh below.
                                try {
                                    // Log out of Facebook too
                                    LoginManager.getInstance().logOut();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                // Both refreshes read the user table, which no longer holds the
                                // deleted user, so each shows the signed-out state.
                                activity.refreshUser();
                                refreshUser();
                            });
                        });
                    }
                })
                .setNegativeButton(R.string.back, null).show();
    }

    /**
     * This is a two-step confirmation. In both dialogs "keep" is the positive button and deletion
     * sits on the negative one, so the wipe runs only after two negative taps.
     */
    private void askDeleteData() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage(R.string.do_you_want_delete_data)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.keep, null)
                .setNegativeButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.do_you_want_delete_data_confirm)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(R.string.keep, null)
                                .setNegativeButton(R.string.delete_all_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same wipe as DeleteAllDataListener: three DAO deletes in
                                        // sequence off the UI thread, then a done dialog posted
                                        // back to it.
                                        AsyncTask.execute(() -> {
                                            DB.db.playlistDao().deleteAll();
                                            DB.db.songPlaylistDao().deleteAll();
                                            DB.db.songDao().removeAllFavorites();
                                            activity.runOnUiThread(() ->
                                                    new AlertDialog.Builder(activity)
                                                            .setTitle(R.string.done)
                                                            .setMessage(R.string.deleted_all_data)
                                                            .setIcon(android.R.drawable.ic_dialog_info)
                                                            .show());
                                        });
                                    }
                                })
                                .show();
                    }
                })
                .show();
    }
}
