/*
 * Shows one song's chords and lyrics in a WebView and keeps the user's per-song choices. onCreate
 * reads a "songId" extra and shows a loading page, then loads the song, its rhythm and its
 * performers on a background thread. Once the shared HACRenderer is ready, it renders HTML and
 * chord data into a SongDetail object that the page's JavaScript reaches as SONG_DETAIL. That
 * object's listener writes user changes to the database or to the "user-settings" preferences, and
 * reapplies a saved song version once the page says it has loaded. Menu handlers are set up only
 * when both the menu and the song exist. Static fields pace banner and interstitial ads across all
 * instances of the screen.
 */
package com.eldenix.android.guitarchord;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.helpers.QueryHelpers;
import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongWithDetails;
import com.eldenix.android.guitarchord.ui.home.HowToFragment;
import com.eldenix.android.guitarchord.ui.home.SongListActivity;
import com.eldenix.android.guitarchord.ui.home.SongVersion;
import com.eldenix.android.guitarchord.utils.HACRenderer;
import com.eldenix.android.guitarchord.utils.Helpers;
import com.eldenix.android.guitarchord.utils.SimpleCallback;
import com.eldenix.android.guitarchord.utils.UI;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongDetailActivity extends AppCompatActivity {
    /**
     * Also used as the log tag by DetailActionListener.
     */
    final static String TAG = SongDetailActivity.class.getCanonicalName();
    /**
     * Request code that onActivityResult matches to recognise the reply from SongVersionActivity.
     */
    private static final int REQUEST_SELECT_VERSION = 1;
    boolean showColumn = false;
    WebView webView;
    /**
     * Assigned on a background thread in onCreate and null until then; menu handlers and listener
     * callbacks read it without a null check, so they must not run before it is set.
     */
    Song song;

    /**
     * Kept so that setupAllMenus can run later if the song finishes loading after the menu was
     * created.
     */
    Menu menu;
    /**
     * Static, so it counts every screen opened in the process; it starts at 1 and is incremented
     * in onCreate, so the 1st opening gives 2 (banner), the 2nd gives 3 (no banner), and so on.
     */
    private static int bannerAdsCount = 1;
    /**
     * Static so that an ad loaded by one screen can be shown when a later screen is left; it is
     * set to null once shown or failed.
     */
    static InterstitialAd mInterstitialAd;
    /**
     * Time in milliseconds of the last interstitial request; 0 means none yet.
     */
    static long lastFullScreenAdRequested = 0;

    /**
     * Null until rendering finishes; loadVersion checks it before touching the page.
     */
    SongDetail songDetail;

    /**
     * Null means no version has been chosen; otherwise its username goes with ratings and comment
     * links and its contribute_id is sent to the version picker.
     */
    SongVersion currentVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        showColumn = Utils.shouldAutoSplitColumn();

        Intent intent = getIntent();
        // A missing extra yields 0, and the early return leaves the screen without a WebView set
        // up or a song loaded.
        int songId = intent.getIntExtra("songId", 0);
        if (songId == 0) {
            Log.e(TAG, "No song id passed to activity");
            return;
        }
        Log.d(TAG, "songId=" + songId);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.song_detail_linear_layout);


        // Incremented before the check, so the count for this screen decides both the banner here
        // and whether loadFullScreenAd may run.
        bannerAdsCount += 1;
        if (shouldShowBanner()) {
            Helpers.loadBannerAd(linearLayout, linearLayout.getContext(), "ca-app-pub-0000000000000000/0000000000",
                    "top", true);
        }

        webView = findViewById(R.id.songDetailWebView);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level messages are reported, with source and line, to Crashlytics as
                // a WebviewJSException; calling super keeps the default console handling.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    String errorText = consoleMessage.sourceId() + " (" + consoleMessage.lineNumber() + ") " + consoleMessage.message();
                    Log.e(TAG, "Console error: " + errorText);
                    FirebaseCrashlytics.getInstance().recordException(new WebviewJSException(errorText));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // JavaScript must be on for the viewer pages and for the SONG_DETAIL bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Placeholder shown while the song loads and the renderer starts.
        webView.loadUrl("file:///android_asset/viewer/loading.html");

        // Kept under its own name so the nested anonymous classes and lambdas can reach the
        // activity, where this would mean the inner class.
        SongDetailActivity activity = this;

        loadAds();

        // Database reads and writes run on AsyncTask's background executor, away from the main
        // thread.
        AsyncTask.execute(() -> {
            song = DB.db.songDao().getById(songId);
            // The viewed time is stored immediately, before anything is rendered.
            song.last_viewed_at = new Date();
            DB.db.songDao().updateSongs(song);
            Rhythm rhythm = DB.db.rhythmDao().getBySongId(songId);
            // The helper takes a list, so the song is wrapped in a one-element list and entry 0
            // holds its performer details.
            List<Song> songs = new ArrayList<>();
            songs.add(song);
            List<SongWithDetails> withDetails = QueryHelpers.getSongsWithDetails(songs);
            SongWithDetails withArtist = withDetails.get(0);

            // Rendering waits for the shared renderer to finish starting; its success callback may
            // arrive on any thread, so the work is moved to the main thread.
            HACRenderer.shared().asyncInit(new SimpleCallback() {
                @Override
                public void onSuccessMayNotMainThread(Object o) {
                    activity.runOnUiThread(() -> {
                        String html = HACRenderer.shared().renderHTML(song.getLyric());
                        String chordsData = HACRenderer.shared().getChordsData(song.getLyric());
                        // The same "user-settings" file holds font size, instrument, notes and the
                        // "visible" flag read by loadFullScreenAd.
                        SharedPreferences prefs = activity.getSharedPreferences("user-settings", Context.MODE_PRIVATE);

                        songDetail = new SongDetail(html);
                        songDetail.setLowMemory(HACRenderer.shared().lowMemoryDevice);
                        songDetail.setChordsData(chordsData);
                        songDetail.setKey(song.getKey());
                        songDetail.setPerformWithDetails(withArtist.songPerformList);
                        songDetail.setRhythm(rhythm);
                        // A null stored transpose or speed is treated as 0.
                        songDetail.setUserTranspose(song.user_transpose == null ? 0 : song.user_transpose);
                        songDetail.setUserSpeed(song.user_speed == null ? 0 : song.user_speed);
                        songDetail.setRatingTotal(song.rating_total);
                        songDetail.setRatingStar(song.rating_star);
                        // Font size defaults to 15 and instrument to an empty string when nothing
                        // has been saved.
                        songDetail.setFontSize(prefs.getInt("font-size", 15));
                        songDetail.setUserInstrument(prefs.getString("instrument", ""));
                        songDetail.setChordColor(Helpers.getChordColor(activity));

                        // Callbacks fired by the page; the anonymous class captures prefs, rhythm
                        // and songId from this scope.
                        songDetail.setListener(new SongDetailActionListener() {
                            @Override
                            public void onArtistClicked(int artistId) {
                                Log.d(TAG, ">>>>> artist clicked");
                                activity.runOnUiThread(() -> {
                                    Intent intent = new Intent(activity, SongListActivity.class);
                                    intent.putExtra("type", "artist");
                                    intent.putExtra("artistId", artistId);
                                    startActivity(intent);
                                });
                            }

                            @Override
                            public void onRhythmClicked(String rhythmName) {
                                Log.d(TAG, ">>>>> rhythm clicked");
                                activity.runOnUiThread(() -> {
                                    Intent intent = new Intent(activity, SongListActivity.class);
                                    intent.putExtra("type", "rhythm");
                                    // Sends the captured rhythm's id; the rhythmName argument is
                                    // not put in the intent.
                                    intent.putExtra("rhythmId", rhythm.id);
                                    startActivity(intent);
                                });
                            }

                            @Override
                            public void onSetStars(int stars) {
                                Log.d(TAG, "set stars: " + stars);
                                // Read when the user taps, so a version chosen after loading is
                                // taken into account.
                                String username = currentVersion == null ? null : currentVersion.username;
                                Helpers.rateSong(activity, song, stars, username, new SimpleCallback() {
                                    @Override
                                    public void onSuccessMayNotMainThread(Object data) {
                                        Log.d(TAG, "set stars success");
                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.d(TAG, "set stars failed");
                                    }
                                });
                            }

                            @Override
                            public void onViewComments() {
                                Log.d(TAG, "view comments");
                                String username = currentVersion == null ? null : currentVersion.username;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(song.discussionUrl(username)));
                                startActivity(browserIntent);
                            }

                            @Override
                            public void onFontSizeChanged(int newFontSize) {
                                prefs.edit().putInt("font-size", newFontSize).apply();
                            }

                            @Override
                            public void onTransposeChanged(int newTranspose) {
                                Log.d(TAG, "onTransposeChanged " + newTranspose);
                                // The shared song object is changed and the whole row written on a
                                // background thread, so the next opening starts with this
                                // transpose.
                                AsyncTask.execute(() -> {
                                    song.user_transpose = newTranspose;
                                    DB.db.songDao().updateSongs(song);
                                });
                            }

                            @Override
                            public void onSpeedChanged(int newSpeed) {
                                Log.d(TAG, "onSpeedChanged " + newSpeed);
                                // Same as transpose: the speed is kept on the song row and read
                                // back through setUserSpeed next time.
                                AsyncTask.execute(() -> {
                                    song.user_speed = newSpeed;
                                    DB.db.songDao().updateSongs(song);
                                });

                            }

                            @Override
                            public void onInstrumentChanged(String newInstrument) {
                                prefs.edit().putString("instrument", newInstrument).apply();
                            }

                            @Override
                            public void onVersionsShortcutClicked() {
                                openVersionsActivity();
                            }

                            @Override
                            public void onVideoShortcutClicked() {
                                openVideoActivity();
                            }

                            @Override
                            public String getNotes() {
                                // Notes are stored per song under "song-notes-" plus the id, e.g.
                                // "song-notes-42", with an empty string when none exist.
                                return prefs.getString("song-notes-" + songId, "");
                            }

                            @Override
                            public void saveNotes(String newNotes) {
                                prefs.edit().putString("song-notes-" + songId, newNotes).apply();
                            }

                            @Override
                            public void onLoadDone() {
                                // A saved version is reapplied only after the page reports that it
                                // has loaded, so the reload script in loadVersion runs against a
                                // ready page.
                                activity.runOnUiThread(() -> restoreVersion());
                            }
                        });

                        Log.d(TAG, "key: " + song.getKey());
                        // Asks for fresh rating data; on success the result is cast to Song and
                        // its stars are pushed to the page, while on failure the locally stored
                        // rating stays.
                        Helpers.updateSongDetail(song, new SimpleCallback() {
                            @Override
                            public void onFailure() {
                                // ignore
                            }

                            @Override
                            public void onSuccessMayNotMainThread(Object data) {
                                activity.runOnUiThread(() -> {
                                    Song newSong = (Song) data;
                                    setStars(newSong.rating_star, newSong.rating_total);
                                });
                            }
                        });

                        // This already runs on the main thread, so the block runs at once.
                        runOnUiThread(() -> {
                            activity.setTitle(song.title);
                            Log.d(TAG, "View song: " + song.title);

                            // The interface is added before song.html is loaded, because an added
                            // interface becomes visible to pages loaded after it.
                            webView.addJavascriptInterface(songDetail, "SONG_DETAIL");
                            webView.loadUrl("file:///android_asset/viewer/song.html");
                            // If the options menu was created while song was still null, its
                            // handlers are set up now; otherwise onCreateOptionsMenu does it.
                            if (menu != null) {
                                setupAllMenus();
                            }
                        });
                    });
                }

                @Override
                public void onFailure() {

                }
            });
        });
    }


    /**
     * True when the counter is even, e.g. 2 or 4, so banner and interstitial chances alternate
     * between openings.
     */
    private boolean shouldShowBanner() {
        return bannerAdsCount % 2 == 0;
    }

    /**
     * Requires both menu and song to be set; setupFavoriteMenu reads song.favorited_at
     * immediately.
     */
    final void setupAllMenus() {
        Log.d(TAG, "setupAllMenus");
        setupFavoriteMenu(menu);
        setupPanelControlMenu(menu);
        setupAddToPlaylistMenu(menu);
        setupShareMenu(menu);
        setupReportMenu(menu);
        setupViewOnWebMenu(menu);
        setupVersionsMenu(menu);
        setupVideosMenu(menu);
        setupAutoScrollMenu(menu);
        setupToggleHideChords(menu);
        setupTestMenu(menu);
    }

    /**
     * Any exception from loading the ad is recorded in Crashlytics and printed, rather than ending
     * onCreate.
     */
    private void loadAds() {
        try {
            loadFullScreenAd();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns without requesting when "visible" is false, when an ad is already held, or when this
     * screen shows a banner. It also returns when the last request was under 180000 ms (three
     * minutes) ago; e.g. a request at t followed by one at t+120000 is skipped.
     */
    private void loadFullScreenAd() {
        SharedPreferences prefs = getSharedPreferences("user-settings", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("visible", true)) {
            return;
        }
        if (mInterstitialAd != null) {
            // already loaded
            return;
        }
        if (lastFullScreenAdRequested > 0 && System.currentTimeMillis() - lastFullScreenAdRequested < 180000L) {
            // last one was loaded less than three minutes ago
            return;
        }
        if (shouldShowBanner()) {
            return;
        }
        // The time is stamped before the load finishes, so requests still in flight also count
        // toward the three-minute gap.
        lastFullScreenAdRequested = System.currentTimeMillis();
        Log.d(TAG, "load full screen ad");
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Held statically until onBackPressed shows it; the content callback then
                        // clears it so a new one can be requested.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Cleared so that a later screen may try again once the three-minute gap
                        // has passed.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Updates both the SongDetail values and the page globals; window.setStars is called only if
     * the page defines it. With stars 4 and totalVotes 10 the script sets RATING_STAR to 4 and
     * RATING_TOTAL to 10, then calls setStars(4, 10). Requires songDetail and webView to exist.
     */
    final void setStars(Integer stars, Integer totalVotes) {
        songDetail.setRatingTotal(totalVotes);
        songDetail.setRatingStar(stars);
        String js = "window.RATING_STAR = " + stars +
                "; window.RATING_TOTAL = " + totalVotes +
                "; window.setStars && window.setStars(" + stars + ", " + totalVotes + ")";
        webView.evaluateJavascript(js,
                value -> {
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it can show the interstitial too.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes this screen.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.song_detail_menu, menu);
        // Stored even when song is null, so the render step can finish menu setup later.
        this.menu = menu;
        if (song != null) {
            setupAllMenus();
        }
        return true;
    }

    private void setupVersionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuVersions);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openVersionsActivity();
                return true;
            }
        });
    }


    final void openVersionsActivity() {
        Intent intent = new Intent(this, SongVersionActivity.class);
        intent.putExtra("songId", song.id);
        // 0 tells the picker that no version is currently selected.
        intent.putExtra("currentVersionId", currentVersion != null ? currentVersion.contribute_id : 0);
        // The chosen version comes back in onActivityResult under REQUEST_SELECT_VERSION.
        startActivityForResult(intent, REQUEST_SELECT_VERSION);
    }

    private void setupAutoScrollMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuAutoScroll);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                new HowToFragment().show(getSupportFragmentManager(), "how-to-auto-scroll");
                return true;
            }
        });
    }

    private void setupToggleHideChords(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuToggleHideChords);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                webView.evaluateJavascript("window.toggleHideChords();", string -> {});
                return true;
            }
        });
    }

    private void setupVideosMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuVideos);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openVideoActivity();
                return true;
            }
        });
    }

    final void openVideoActivity() {
        Intent intent = new Intent(this, VideoActivity.class);
        // The song title is passed as the search keyword for videos.
        intent.putExtra("keyword", song.title);
        startActivity(intent);
    }

    private void setupViewOnWebMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuViewOnWeb);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(song.getUrl()));
                startActivity(browserIntent);
                return true;
            }
        });
    }

    private void setupReportMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuReport);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(song.getReportUrl()));
                startActivity(browserIntent);
                return true;
            }
        });
    }

    private void setupShareMenu(Menu menu) {
        SongDetailActivity activity = this;
        MenuItem item = menu.findItem(R.id.songMenuShare);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UI.shareSong(activity, song);
                return true;
            }
        });
    }

    private void setupAddToPlaylistMenu(Menu menu) {
        SongDetailActivity activity = this;
        MenuItem item = menu.findItem(R.id.songMenuAddToPlaylist);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UI.addToPlaylist(activity, song.id, null);
                return true;
            }
        });
    }

    private void setupPanelControlMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuPanelControl);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                webView.evaluateJavascript("window.togglePanelControl && window.togglePanelControl()", string -> {
                });
                return true;
            }
        });
    }

    private void setupFavoriteMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.songMenuFavorite);
        // The initial icon reflects whether the song is already a favourite.
        if (song.favorited_at != null) {
            item.setIcon(R.drawable.ic_star_highlighted);
        }
        SongDetailActivity activity = this;
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Toggles the favourite state; only adding one shows the backup reminder, and
                // either way favorite_sync is marked as needing sync.
                if (song.favorited_at != null) {
                    song.favorited_at = null;
                } else {
                    song.favorited_at = new Date();
                    Helpers.showBackupReminder(activity);
                }
                song.favorite_sync = Song.FAVORITE_NEED_SYNC;
                // The row is written on a background thread, and the toast and icon change happen
                // on the main thread after the write.
                AsyncTask.execute(() -> {
                    DB.db.songDao().updateSongs(song);
                    activity.runOnUiThread(() -> {
                        if (song.favorited_at != null) {
                            Toast.makeText(activity, R.string.added_to_farovite, Toast.LENGTH_SHORT).show();
                            item.setIcon(R.drawable.ic_star_highlighted);
                        } else {
                            Toast.makeText(activity, R.string.removed_from_favorite, Toast.LENGTH_SHORT).show();
                            item.setIcon(R.drawable.ic_star);
                        }
                    });
                });
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply that carries data is handled; cancelled picks change nothing.
        if (requestCode == REQUEST_SELECT_VERSION && resultCode == RESULT_OK && data != null) {
            SongVersion newVersion = data.getParcelableExtra("songVersion");
            // Applied first, then persisted, so the choice survives the next opening of this song.
            loadVersion(newVersion);
            saveVersion(newVersion);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the version JSON saved for this song; the empty-string default means nothing was
     * saved. A parse failure is recorded and a toast is shown instead of crashing.
     */
    void restoreVersion() {
        String json = getSharedPreferences("user-song-versions-settings", Context.MODE_PRIVATE).getString(
                "user-selected-version-" + song.id, "");
        if (json.length() == 0) {
            return;
        }
        try {
            SongVersion version = new Gson().fromJson(json, SongVersion.class);
            loadVersion(version);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Toast.makeText(this, R.string.cannot_restore_version, Toast.LENGTH_LONG).show();
        }
    }

    void saveVersion(SongVersion version) {
        SharedPreferences prefs = getSharedPreferences("user-song-versions-settings", Context.MODE_PRIVATE);
        // Only versions with contribute_id above 0 are stored; any other removes the key, so
        // restoreVersion finds nothing and the song's own lyric stays.
        if (version.contribute_id > 0) {
            String json = new Gson().toJson(version);
            prefs.edit().putString("user-selected-version-" + song.id, json).apply();
        } else {
            prefs.edit().remove("user-selected-version-" + song.id).apply();
        }
    }

    /**
     * currentVersion is set even before rendering, so ratings and comment links use its username,
     * but the page is re-rendered only once songDetail exists.
     */
    void loadVersion(SongVersion version) {
        Log.d(TAG, "Selected version: " + version.summary);
        currentVersion = version;

        if (songDetail == null) {
            return;
        }

        // The version's lyric replaces the song's own in the HTML and chord data, and its star
        // counts replace the song's rating.
        String html = HACRenderer.shared().renderHTML(version.getLyric());
        String chordsData = HACRenderer.shared().getChordsData(version.getLyric());

        songDetail.setChordsData(chordsData);
        songDetail.setHtml(html);
        songDetail.setRatingTotal(version.starCount);
        songDetail.setRatingStar(version.star);
        setStars(version.star, version.starCount);

        // The page reloads from SONG_DETAIL only if it defines reloadVersion.
        webView.evaluateJavascript("window.reloadVersion && window.reloadVersion()", string -> {
        });
    }

    private void setupTestMenu(Menu menu) {
    }
}
