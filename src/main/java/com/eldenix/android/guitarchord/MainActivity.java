/*
 * Hosts the app's navigation drawer shell and drives its startup work: song auto-update,
 * staff-pick playlist refresh, user header loading, drawer badge counts and one-time dialogs.
 * onCreate wires the drawer and nav controller, then builds a BillingClient that stays unconnected
 * until removeAds calls startIAP. Purchase results come back through purchasesUpdatedListener,
 * which feeds handlePurchase and thankYouPurchased. refreshUser fills the drawer header from
 * Helpers callbacks and stores the result in the static user field, which other code can read.
 * Slow work runs through AsyncTask.execute, and every view update is posted back with
 * runOnUiThread.
 */
package com.eldenix.android.guitarchord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.User;
import com.eldenix.android.guitarchord.utils.CircleTransform;
import com.eldenix.android.guitarchord.utils.EventEmitter;
import com.eldenix.android.guitarchord.utils.HACRenderer;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.RefreshUserCallback;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.utils.SongUpdateProgressListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives results from the color picker dialog through ColorPickerDialogListener.
 */
public class MainActivity extends AppCompatActivity implements ColorPickerDialogListener {
    static final String TAG = MainActivity.class.getName();

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Drawer header view, assigned in onCreate; refreshUser looks up its name, email and avatar
     * views.
     */
    View headerView;
    /**
     * Time in milliseconds of the last back press on the start destination. Starting at 0 means
     * the first press always shows the exit toast.
     */
    long lastBackButtonPressed = 0;
    private TextView favoriteCountTextView;
    /**
     * Static, so it outlives this activity. It is null when refreshUser's lookup failed or before
     * any callback has run.
     */
    public static User user;
    private PurchasesUpdatedListener purchasesUpdatedListener = null;
    /**
     * Built once in onCreate with the listener above; startIAP connects it again on each purchase
     * attempt.
     */
    private BillingClient billingClient = null;
    /**
     * Set by outside code to hear about a picked color after onColorSelected has saved it.
     */
    public SimpleCallback colorPickedListener;

    /**
     * Holds callbacks that outside code registers; updateStaffPickPlaylists fires the staff-pick
     * one when it is set.
     */
    EventEmitter eventEmitter = new EventEmitter();

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    private TextView playlistCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_songs, R.id.nav_playlists, R.id.nav_favorites, R.id.nav_genres, R.id.nav_rhythms, R.id.nav_artists, R.id.nav_chords, R.id.nav_settings)
                .setOpenableLayout(drawer)
                .build();
        // The nav controller drives both the action bar title and up button and the drawer menu
        // selection, so menu item ids must match destination ids in the graph.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        headerView = navigationView.getHeaderView(0);

        // Tapping anywhere on the drawer header opens settings and closes the drawer.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.nav_settings);
                drawer.close();
            }
        });

        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Recounts on every drawer open, so badges pick up favorites or playlists changed
                // elsewhere since the last count.
                updateBadges();
                super.onDrawerOpened(drawerView);
            }
        });

        // Setup badges
        favoriteCountTextView = (TextView) navigationView.getMenu().findItem(R.id.nav_favorites).getActionView();
        // The badge views are each menu item's action view, styled here once and filled in later
        // by updateBadges.
        favoriteCountTextView.setGravity(Gravity.CENTER_VERTICAL);
        favoriteCountTextView.setTypeface(null, Typeface.BOLD);
        favoriteCountTextView.setTextColor(getResources().getColor(R.color.blue_light));

        playlistCountTextView = (TextView) navigationView.getMenu().findItem(R.id.nav_playlists).getActionView();
        playlistCountTextView.setGravity(Gravity.CENTER_VERTICAL);
        playlistCountTextView.setTypeface(null, Typeface.BOLD);
        playlistCountTextView.setTextColor(getResources().getColor(R.color.blue_light));

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                Log.d(TAG, "onPurchasesUpdated");
                // An OK code with a null list fails this test, falls through the next two checks
                // and is logged and reported as a failure with code OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.d(TAG, "USER_CANCELED");
                    // Handle an error caused by a user cancelling the purchase flow.
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // The item was bought before, so the purchase is confirmed to the user again
                    // and the same preference is written.
                    thankYouPurchased();
                } else {
                    Log.e(TAG, "purchase failed: " + billingResult.getResponseCode());
                    // Every other code is recorded in Crashlytics as a non-fatal IAPException.
                    FirebaseCrashlytics.getInstance().recordException(new IAPException("In app purchase failed: " + billingResult.getResponseCode()));
                }
            }
        };
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // onResume runs right after onCreate, so on first start the user is refreshed twice: first
        // here, forced and with sync, then unforced and without sync.
        refreshUser();
        autoSyncSongs();
        updateBadges();
        updateStaffPickPlaylists();
        // The rating prompt is skipped on any launch that starts the intro, so it never appears on
        // top of the intro.
        if (!showIntro()) {
            Helpers.askRateApp(this);
        }
        showMigrationError();

        showLowMemWarning();
    }

    /**
     * Counts come from the database off the main thread, and the text is set back on the UI
     * thread. A count of zero clears the badge instead of showing "0".
     */
    private void updateBadges() {
        // This try only guards submitting the task; anything thrown inside the lambdas happens
        // later on other threads, outside this catch.
        try {

            AsyncTask.execute(() -> {
                int favoriteCount = 0;
                int playlistCount = 0;
                // A null view only skips its query, leaving its count at 0.
                if (favoriteCountTextView != null)
                    favoriteCount = DB.db.songDao().getFavoritedSongsCount();
                if (playlistCountTextView != null)
                    playlistCount = DB.db.playlistDao().getUserPlaylistsCount();

                // Copies into effectively final locals so the UI lambda can capture them.
                int finalFavoriteCount = favoriteCount;
                int finalPlaylistCount = playlistCount;
                runOnUiThread(() -> {
                    if (finalPlaylistCount > 0) {
                        playlistCountTextView.setText(String.format("%d", finalPlaylistCount));
                    } else {
                        playlistCountTextView.setText("");
                    }
                    if (finalFavoriteCount > 0) {
                        favoriteCountTextView.setText(String.format("%d", finalFavoriteCount));
                    } else {
                        favoriteCountTextView.setText("");
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A PURCHASED purchase is acknowledged only once, and the thank-you runs inside the
     * acknowledge callback whatever its result code. A PURCHASED purchase that is already
     * acknowledged does nothing here.
     */
    private void handlePurchase(Purchase purchase) {
        Log.d(TAG, "handlePurchase, purchase.getPurchaseState(): " + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d(TAG, "onAcknowledgePurchaseResponse");
                        thankYouPurchased();
                    }
                });
            }
        }
        // Pending purchases only get an informational dialog; nothing is acknowledged or stored
        // for them in this method.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.purchase_pending_title)
                    .setMessage(R.string.purchase_pending)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void showMigrationError() {
        final SharedPreferences shared = getSharedPreferences("db-migration", MODE_PRIVATE);
        // The dialog shows on every launch while "migrated" is not true. OK only dismisses it, and
        // only the negative button stops it for good.
        if (!shared.getBoolean("migrated", false)
                && !shared.getBoolean("never-ask-again", false)) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.data_migration_failed_title)
                    .setMessage(R.string.data_migration_failed)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.never_ask_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shared.edit().putBoolean("never-ask-again", true).apply();
                        }
                    })
                    .show();
        }
    }

    private void showLowMemWarning() {
        // The flag is read from the shared HACRenderer instance; the dialog repeats on every
        // create while it is set.
        if (HACRenderer.shared().lowMemoryDevice) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.low_memory_warning_title)
                    .setMessage(R.string.low_memory_warning_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Returns true when it launched the intro. This method reads "view-intro" but never writes it,
     * so the intro starts on each create until something else sets it.
     */
    private boolean showIntro() {
        if (!getSharedPreferences("user-settings", Context.MODE_PRIVATE).getBoolean("view-intro", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            return true;
        }
        return false;
    }

    private void updateStaffPickPlaylists() {
        // The success callback may run off the main thread, so the registered runnable is called
        // from whatever thread Helpers uses. Failure is ignored.
        Helpers.updateStaffPickPlaylists(new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object obj) {
                if (eventEmitter.getOnStaffPickPlaylistUpdated() != null)
                    eventEmitter.getOnStaffPickPlaylistUpdated().run();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Away from the start destination, back acts as normal navigation. The double-press guard
        // only applies at the start destination.
        if (navController.getGraph().getStartDestination() != navController.getCurrentDestination().getId()) {
            super.onBackPressed();
            return;
        }

        // Example: a press at 10000 ms stores the time and shows the toast; a second press at
        // 11500 ms (1500 < 2000) exits, while one at 12500 ms shows the toast again and resets the
        // stored time.
        if (System.currentTimeMillis() - lastBackButtonPressed < 2000) {
            super.onBackPressed();
        } else {
            lastBackButtonPressed = System.currentTimeMillis();
            Toast.makeText(this, R.string.press_back_twice_to_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        final android.app.Activity self = this;
        MenuItem appBarSearch = menu.findItem(R.id.app_bar_search);
        // Search opens its own activity instead of a nav destination.
        appBarSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(self, SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // On the top-level destinations listed in mAppBarConfiguration, navigateUp opens the
        // drawer instead of going back.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Forced refresh with playlist sync, as used on create.
     */
    public void refreshUser() {
        refreshUser(true, true);
    }

    /**
     * forceRefresh is passed to Helpers.refreshLoggedInUser. sync only matters in
     * onLocalUserFound, where it starts the favorites and playlists sync.
     */
    public void refreshUser(boolean forceRefresh, boolean sync) {
        Log.d(TAG, "Refresh user");
        // A null header is only logged; the lookups below still use it.
        if (headerView == null) {
            Log.e(TAG, "Where is header view?");
        }

        TextView userNameText = (TextView) headerView.findViewById(R.id.userNameText);
        TextView userEmailText = (TextView) headerView.findViewById(R.id.userEmailText);
        ImageView userAvatarImage = (ImageView) headerView.findViewById(R.id.userAvatarImage);
        Activity activity = this;

        // Each callback moves to the UI thread before touching views and the static user. That way
        // readers on the main thread see user and the header change together.
        Helpers.refreshLoggedInUser(new RefreshUserCallback() {
            @Override
            public void onUserFetched(User user) {
                // A user fetched from the network only updates the header; it does not start a
                // playlist sync.
                activity.runOnUiThread(() -> {
                    MainActivity.user = user;
                    FirebaseCrashlytics.getInstance().setUserId(user.username);
                    userNameText.setText(user.getDisplayName());
                    userEmailText.setText(user.email);

                    Picasso.get().load(user.avatar).placeholder(R.drawable.logo).transform(new CircleTransform()).into(userAvatarImage);
                    // A round avatar is center-cropped; the failure path uses FIT_CENTER so the
                    // logo is not cut off.
                    userAvatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                });
            }

            @Override
            public void onLocalUserFound(User user) {
                activity.runOnUiThread(() -> {
                    MainActivity.user = user;
                    FirebaseCrashlytics.getInstance().setUserId(user.username);
                    userNameText.setText(user.getDisplayName());
                    userEmailText.setText(user.email);

                    Picasso.get().load(user.avatar).placeholder(R.drawable.logo).transform(new CircleTransform()).into(userAvatarImage);
                    userAvatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // With refreshUser(false, false) from onResume, no sync is started on resume.
                    if (sync)
                        autoSyncPlaylists(user);
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(() -> {
                    // Clears the shared user so other code sees no one logged in, and restores the
                    // default header texts and logo.
                    MainActivity.user = null;
                    userNameText.setText(R.string.nav_header_title);
                    userEmailText.setText(R.string.nav_header_subtitle);

                    Picasso.get().load(R.drawable.logo).transform(new CircleTransform()).into(userAvatarImage);
                    userAvatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                });
            }
        }, forceRefresh);
    }

    /**
     * Favorites are synced first. Playlists sync only after favorites succeed, so a favorites
     * failure skips playlists and logs once.
     */
    private void autoSyncPlaylists(final User user) {
        Log.d(TAG, "autoSyncPlaylists");
        // getPreferences is this activity's own preference file, not "user-settings". A missing
        // key defaults to sync on.
        boolean autoUpdatePlaylists = getPreferences(MODE_PRIVATE).getBoolean("auto-sync-playlists", true);
        if (autoUpdatePlaylists) {
            AsyncTask.execute(() -> {
                Helpers.syncFavorites(user, new SimpleCallback() {
                    @Override
                    public void onSuccessMayNotMainThread(Object obj) {
                        Helpers.syncPlaylists(user, new SimpleCallback() {
                            @Override
                            public void onSuccessMayNotMainThread(Object obj) {
                                Log.d(TAG, "Auto sync: success");
                            }

                            @Override
                            public void onFailure() {
                                Log.d(TAG, "Auto sync: failed");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        Log.d(TAG, "Auto sync: failed");
                    }
                });
            });
        }
    }

    /**
     * Only one song update runs at a time: the previous task kept in the static
     * Helpers.updateSongTask is cancelled before a new one is started and stored.
     */
    private void autoSyncSongs() {
        boolean autoUpdateSongs = getPreferences(MODE_PRIVATE).getBoolean("auto-update-songs", true);
        if (autoUpdateSongs) {
            if (Helpers.updateSongTask != null)
                Helpers.updateSongTask.cancel();
            Activity activity = this;
            AsyncTask.execute(() -> {
                Helpers.updateSongTask = Helpers.updateNewSongs(new SongUpdateProgressListener() {
                    @Override
                    public void onProgressChanged(int percent, int count) {
                        activity.runOnUiThread(() -> {
                            // Progress below 100 is ignored. At 100 the favorite flags are
                            // reapplied and the added count is shown, unless the activity is
                            // finishing.
                            if (percent == 100) {
                                Log.d(TAG, "Auto update: " + count);
                                if (!activity.isFinishing()) {
                                    Helpers.reapplyFavoriteSongs();
                                    // For example, count 5 uses the formatted success message with
                                    // 5; count 0 uses the second message, which has no number.
                                    if (count > 0) {
                                        Toast.makeText(activity, getString(R.string.auto_update_background_success, count), Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(activity, getString(R.string.auto_update_background_success_2), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void alreadyLatest() {
                        Log.d(TAG, "Auto update: already latest");
                    }

                    @Override
                    public void failed() {
                        activity.runOnUiThread(() -> {
                            if (!activity.isFinishing())
                                Toast.makeText(activity, getString(R.string.cannot_update_songs), Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "Auto update: failed");
                        });
                    }
                });
            });
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        Log.d(TAG, "Selected color:" + color);
        // The color is saved before the listener is told, so a listener that reads the setting
        // gets the new value.
        Helpers.setChordColor(this, color);
        if (colorPickedListener != null)
            colorPickedListener.onSuccessMayNotMainThread(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        Log.d(TAG, "Color canceled");
    }

    public void consumeAds() {

    }

    /**
     * The flow is: startIAP connects and looks up the product, then the first SkuDetails starts
     * the billing flow. The result comes back through purchasesUpdatedListener, not here.
     */
    public void removeAds() {
        Activity activity = this;
        startIAP(this, new SimpleCallback() {
            @Override
            public void onSuccessMayNotMainThread(Object obj) {
                SkuDetails skuDetails = (SkuDetails) obj;
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // The response code only says whether the flow could start; it is logged and
                // nothing else uses it.
                int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                Log.d(TAG, "responseCode: " + responseCode);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A new connection starts on each call. Setup failure, a disconnect and an empty product list
     * are only logged, and in those cases the callback is never called.
     */
    private void startIAP(Activity activity, SimpleCallback callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(TAG, "The BillingClient is ready. You can query purchases here.");
                    List<String> skuList = new ArrayList<>();
                    // A single one-time (INAPP) product is looked up, and only the first returned
                    // SkuDetails is passed on.
                    skuList.add("com.eldenix.android.guitarchord");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    Log.d(TAG, "onSkuDetailsResponse");
                                    if (skuDetailsList != null && skuDetailsList.size() > 0)
                                        callback.onSuccessMayNotMainThread(skuDetailsList.get(0));
                                    else {
                                        Log.d(TAG, "skuDetailsList is empty");
                                    }
                                }
                            });

                } else {
                    // Handle failing to start billing
                    Log.e(TAG, "onBillingSetupFinished failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Saves "visible" as false in "user-settings" before showing the thank-you. It runs on
     * acknowledge and on ITEM_ALREADY_OWNED, so the flag is written again on repeat purchases.
     */
    private void thankYouPurchased() {
        Activity activity = MainActivity.this;
        activity.getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit()
                .putBoolean("visible", false).apply();
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.purchase_success)
                .setMessage(R.string.thank_you_purchased)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unforced and without sync, so returning to the activity refreshes the header without
        // starting a playlist sync.
        refreshUser(false, false);
    }
}
