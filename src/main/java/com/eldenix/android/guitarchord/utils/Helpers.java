/*
 * Static helpers that keep the local database, reached through the shared db object, in step with
 * the app's server, plus a few app-wide UI chores. Network calls go through API.fetch or
 * API.getJSON with callback handlers. Database reads and writes run on AsyncTask.execute
 * background threads, and changes that touch several tables use db.runInTransaction. A catalogue
 * update runs updateNewSongs, then fetchUpdatedSongs, then fetchNewSongs, then one
 * updateSongsFromExactVersion call per downloaded part; each step imports through
 * importSongsFromJsonArray and advances the single stored Version row. Favorites, playlists, staff
 * picks, song details and ratings follow the same pattern: fetch, parse in memory, then replace
 * local rows. The rest covers the user-settings preferences, the lazily built lyricMap used by
 * encodeLyric, rating prompts, banner ads and unpacking a bundled zip.
 */
package com.eldenix.android.guitarchord.utils;

import static android.content.Context.MODE_PRIVATE;
import static com.eldenix.android.guitarchord.db.DB.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.eldenix.android.guitarchord.BuildConfig;
import com.eldenix.android.guitarchord.LoginActivity;
import com.eldenix.android.guitarchord.MainActivity;
import com.eldenix.android.guitarchord.MyApplication;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.Artist;
import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.PerformSinger;
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongAuthor;
import com.eldenix.android.guitarchord.db.model.SongGenre;
import com.eldenix.android.guitarchord.db.model.SongPerform;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.db.model.SongRhythm;
import com.eldenix.android.guitarchord.db.model.User;
import com.eldenix.android.guitarchord.db.model.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// general purpose static helpers
public class Helpers {
    private static final String TAG = Helpers.class.getName();
    public static CancelableTask updateSongTask = null;

    /**
     * Fallback value that getChordColor returns when the user has never stored a chord color.
     */
    public static int DEFAULT_CHORD_COLOR = Color.rgb(244, 67, 54); // red
    /**
     * Upper bound on how many ids are collected into one list handed to a DAO. It matches SQLite's
     * long-standing default limit of 999 bound parameters per statement.
     */
    public static int SQLITE_PARAMETER_LIMIT = 999;
    /**
     * Chord substitution table for encodeLyric, built on the first call and reused afterwards. Its
     * 42 values are the same 42 chord names as its keys, in another order and each used once, so
     * reading the table backwards undoes it.
     */
    private static Map<String, String> lyricMap;

    /**
     * Resolves both paths canonically, which collapses ".." segments and follows links, then
     * throws when the entry's resolved path does not begin with the destination's resolved path.
     * For example, an entry named "../x" resolves to the parent of the files directory and is
     * refused.
     */
    static private void ensureZipPathSafety(File outputFile, String destDirectory) throws Exception {
        String destDirCanonicalPath = new File(destDirectory).getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();
        if (!outputFilePath.startsWith(destDirCanonicalPath)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFilePath));
        }
    }

    /**
     * Extracts every entry of the zip stored as raw resource resID into the app's files directory,
     * copying each file in 1024-byte chunks and overwriting files of the same name. It returns
     * false at the first entry whose resolved path leaves that directory, or on any IOException.
     * Only the IOException case appends its message to logs and reports to Crashlytics. It returns
     * true once all entries are written.
     */
    public static boolean unpackZip(Context context, int resID, StringBuilder logs) {
        InputStream is;
        ZipInputStream zis;

        try {
            // The files directory is both where entries are written and the base that
            // ensureZipPathSafety checks against.
            String directory = context.getFilesDir().getPath();

            is = context.getResources().openRawResource(resID);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                File zipEntryFile = new File(directory, ze.getName());

                try {
                    // The check runs before anything is created or written for the entry, so a
                    // refused entry leaves nothing on disk. The stream is closed here because the
                    // method returns early.
                    ensureZipPathSafety(zipEntryFile, directory);
                } catch (Exception e) {
                    e.printStackTrace();
                    zis.close();
                    return false;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(directory + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders must already exist. This relies on directory entries coming
                // before the files inside them, which the branch above creates.
                FileOutputStream fout = new FileOutputStream(directory + "/" + filename);

                // read returns -1 at the end of the current entry, not the end of the archive, so
                // this loop copies exactly one entry.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();

                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            logs.append("unzip failed: ").append(e.getMessage()).append("\n");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs on a background thread. It reports the stored user through onLocalUserFound, then, when
     * fetchFromServer is true, asks the server for the profile and overwrites the local name and
     * avatar before calling onUserFetched. onFailure fires only when no user row exists. A failed
     * server request is only logged, so in that case the caller hears nothing after
     * onLocalUserFound. Every callback runs off the main thread.
     */
    public static void refreshLoggedInUser(RefreshUserCallback callback, boolean fetchFromServer) {
        AsyncTask.execute(() -> {
            try {
                User user = db.userDao().getUser();

                if (user == null) {
                    Log.d(TAG, "Not logged in");

                    if (callback != null)
                        callback.onFailure();

                    return;
                }

                if (callback != null)
                    callback.onLocalUserFound(user);

                JsonObject json = new JsonObject();
                // Credentials come from the stored user row as they are; the request is built even
                // when fetchFromServer is false but is only sent when it is true.
                json.addProperty("username", user.username);
                json.addProperty("encrypted_password", user.password);

                if (!fetchFromServer)
                    return;

                API.fetch("/api/fetch_profile", json, new APIResultHandler() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Gson gson = new Gson();
                            String result = new String(bytes);

                            Log.d(TAG, "success: " + result);

                            // Expects a body of the form {"profile": {"name": ..., "avatar":
                            // ...}}. A missing or null field throws, which the handlers below
                            // catch without calling the callback.
                            JsonObject object = gson.fromJson(result, JsonObject.class);
                            JsonObject profile = object.getAsJsonObject("profile");
                            String newName = profile.get("name").getAsString();
                            String newAvatarURL = profile.get("avatar").getAsString();

                            // The same User object given to onLocalUserFound is changed and saved
                            // here, so a caller still holding it sees the new name and avatar as
                            // well.
                            AsyncTask.execute(() -> {
                                Log.d(TAG, "update new name: " + newName + " & avatar:" + newAvatarURL);
                                user.avatar = newAvatarURL;
                                user.name = newName;
                                db.userDao().updateUser(user);

                                if (callback != null)
                                    callback.onUserFetched(user);
                            });
                        } catch (JsonSyntaxException | UnsupportedOperationException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d(TAG, "fetch_profile failed: " + message);
                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the user on a background thread, then switches to the UI thread. Despite its name,
     * onSuccessMayNotMainThread is therefore called on the main thread here. onFailure means no
     * user row exists.
     */
    public static void getUser(Activity activity, SimpleCallback callback) {
        AsyncTask.execute(() -> {
            User user = db.userDao().getUser();

            activity.runOnUiThread(() -> {
                if (user == null)
                    callback.onFailure();
                else
                    callback.onSuccessMayNotMainThread(user);
            });
        });
    }

    /**
     * Starts a two-stage catalogue update in the background and returns its CancelableTask at
     * once. Stage one re-imports songs changed since the stored last_updated date. Only if that
     * succeeds does stage two download the parts for newer versions. Cancelling the task stops
     * before the next part is fetched, not partway through one.
     */
    public static CancelableTask updateNewSongs(final SongUpdateProgressListener listener) {
        final CancelableTask task = new CancelableTask();
        AsyncTask.execute(() -> {
            try {
                fetchUpdatedSongs(new SimpleCallback() {
                    @Override
                    public void onSuccessMayNotMainThread(Object param) {
                        Log.d(TAG, "fetchUpdatedSongs success");
                        fetchNewSongs(listener, task);
                    }

                    @Override
                    public void onFailure() {
                        Log.d(TAG, "fetchUpdatedSongs failed");
                        listener.failed();
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while stage one is being started, such as from the
                // version lookup; failures after that point are reported by the callbacks above.
                listener.failed();

                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        });
        return task;
    }

    /**
     * Sends the stored last_updated as a yyyy-MM-dd date along with app_version 3, then imports
     * whatever songs the server returns. Afterwards it stamps last_updated with the current time
     * and keeps the version number. Without a stored Version row it fails at once, which also
     * prevents stage two from running.
     */
    private static void fetchUpdatedSongs(final SimpleCallback callback) {
        JsonObject json = new JsonObject();
        Version finalVersion = db.versionDao().getVersion();

        if (finalVersion == null) {
            callback.onFailure();
            return;
        }

        // Locale.US keeps the date digits and calendar fixed regardless of the device language, so
        // the server always receives the same format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String s = sdf.format(finalVersion.last_updated);
        json.addProperty("last_updated", s);
        json.addProperty("app_version", 3);

        API.fetch("/api/get_updated_songs", json, new APIResultHandler() {
            @Override
            public void onSuccess(byte[] bytes) {
                AsyncTask.execute(() -> {
                    try {
                        JsonArray songs = new Gson().fromJson(new String(bytes), JsonArray.class);
                        importSongsFromJsonArray(songs);
                        // last_updated moves only after a successful import, so a failed import is
                        // retried from the same date on the next run.
                        updateVersion(finalVersion.version, new Date());
                        callback.onSuccessMayNotMainThread(null);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "get_updated_songs failed: " + message);
                callback.onFailure();
            }
        });
    }

    /**
     * Keeps the version table at one row by deleting and then inserting inside one transaction, so
     * a failed insert does not leave the table empty.
     */
    private static void updateVersion(final int version, final Date lastUpdated) {
        final Version newVersion = new Version();
        newVersion.version = version;
        newVersion.last_updated = lastUpdated;

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.versionDao().deleteVersion();
                db.versionDao().insertVersion(newVersion);
            }
        });
    }

    /**
     * Asks for the list of part paths covering versions after the stored one. An empty list means
     * the catalogue is already current. Otherwise the parts are downloaded one at a time, starting
     * at index 0 with a running song count of 0.
     */
    private static void fetchNewSongs(final SongUpdateProgressListener listener, CancelableTask task) {
        final Version currentVersion = db.versionDao().getVersion();
        JsonObject json = new JsonObject();
        // from_ver is read from the row at the moment stage two begins, after stage one has
        // rewritten it with the same version number.
        json.addProperty("from_ver", currentVersion.version);
        json.addProperty("app_version", 3);

        API.fetch("/api/song_from_v2", json, new APIResultHandler() {
            @Override
            public void onSuccess(byte[] bytes) {
                Log.d(TAG, "onSuccess");

                String s = new String(bytes);
                JsonArray remotePaths = new Gson().fromJson(s, JsonArray.class);

                if (remotePaths.size() > 0)
                    updateSongsFromExactVersion(currentVersion, remotePaths, 0, 0, listener, task);
                else
                    listener.alreadyLatest();
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "onFailure: " + message);
                listener.failed();
            }
        });
    }

    /**
     * Processes parts strictly in order by recursing through callbacks: fetch parts[index], import
     * it, report progress, then call itself with index + 1 and the new running total. Progress is
     * the share of parts done; with 4 parts, finishing index 1 reports 2 * 100 / 4 = 50. Any
     * failure cancels the task and calls listener.failed. The last part only reports 100, with no
     * separate completion call.
     */
    private static void updateSongsFromExactVersion(final Version currentVersion, final JsonArray parts, final int index, final int numberOfSongs, final SongUpdateProgressListener listener, final CancelableTask task) {
        // Checked before each fetch, so cancelling lets a part already in flight finish importing
        // but starts no further part.
        if (task.cancelled)
            return;

        String path = parts.get(index).getAsString();

        API.getJSON(path, new APIResultHandler() {
            @Override
            public void onSuccess(byte[] bytes) {
                Log.d(TAG, "onSuccess: part " + index);

                importSongs(currentVersion, new String(bytes), new SimpleCallback() {
                    @Override
                    public void onSuccessMayNotMainThread(Object success) {
                        // success is the number of songs in the part just imported, passed as a
                        // boxed Integer by importSongs. The total is running, e.g. parts of 200
                        // and 150 songs report 200 and then 350.
                        int newTotal = numberOfSongs + (int) success;

                        if (listener != null)
                            listener.onProgressChanged((index + 1) * 100 / parts.size(), newTotal);

                        if (index < parts.size() - 1) // process the next song part if any
                            updateSongsFromExactVersion(currentVersion, parts, index + 1, newTotal, listener, task);
                    }

                    @Override
                    public void onFailure() {
                        task.cancel();
                        listener.failed();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "onFailure: " + message);
                task.cancel();
                listener.failed();
            }
        });
    }

    /**
     * Parses a part of the form {"ver": n, "data": [...]}, imports the songs, then records version
     * n while keeping the earlier last_updated. Each part advances the stored version on its own.
     * If a later part fails, earlier parts stay counted, and the next fetchNewSongs starts after
     * them.
     */
    private static void importSongs(Version currentVersion, String json, final SimpleCallback callback) {
        AsyncTask.execute(() -> {
            try {
                Gson gson = new Gson();
                JsonObject result = gson.fromJson(json, JsonObject.class);
                int version = result.get("ver").getAsInt();
                JsonArray data = result.get("data").getAsJsonArray();
                importSongsFromJsonArray(data);
                updateVersion(version, currentVersion.last_updated);

                Log.d(TAG, "Version updated to: " + version);

                callback.onSuccessMayNotMainThread(data.size());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                callback.onFailure();
            }
        });
    }

    /**
     * Turns server song objects into rows for songs, artists, genres, rhythm links, performances
     * and singers. It collects everything in memory first and writes it all in one transaction.
     * Ids arrive as strings and go through Integer.parseInt, so a non-numeric id throws before
     * anything is written.
     */
    public static void importSongsFromJsonArray(JsonArray data) {
        List<Song> songsToInsert = new ArrayList<>();
        List<Artist> artistsToInsert = new ArrayList<>();
        List<SongAuthor> songAuthorList = new ArrayList<>();

        List<Genre> genresToInsert = new ArrayList<>();
        List<SongGenre> songGenreList = new ArrayList<>();

        List<SongRhythm> songRhythmList = new ArrayList<>();

        List<SongPerform> songPerformList = new ArrayList<>();
        List<Artist> singersToInsert = new ArrayList<>();
        List<PerformSinger> performSingerList = new ArrayList<>();

        List<Integer> syncedSongIds = new ArrayList<>();

        for (JsonElement jsonElement : data) {
            // process song
            JsonObject jsonSong = jsonElement.getAsJsonObject();
            int id = Integer.parseInt(jsonSong.get("id").getAsString());
            String title = jsonSong.get("_title").getAsString();
            String lyric = jsonSong.get("_lyric").getAsString();
            int defaultRhythmID = Integer.parseInt(jsonSong.get("default_rhythm").getAsString());

            // Only the first 999 ids are collected, which keeps the cleanup queries below within
            // SQLITE_PARAMETER_LIMIT.
            if (syncedSongIds.size() < SQLITE_PARAMETER_LIMIT)
                syncedSongIds.add(id);

            // to sync song authors and genre
            JsonArray genres = jsonSong.get("genres").getAsJsonArray();
            JsonArray authors = jsonSong.get("authors").getAsJsonArray();
            JsonArray performs = jsonSong.get("performs").getAsJsonArray();

            Song song = new Song();
            song.id = id;
            song.title = title;
            song.lyric = lyric;
            song.karaoke = song.getKaraokeTitle();
            song.searchable = song.getSearchable();
            song.updated_at = new Date();

            songsToInsert.add(song);

            // A default_rhythm of 0 or less creates no rhythm link for the song.
            if (defaultRhythmID > 0) {
                SongRhythm songRhythm = new SongRhythm();
                songRhythm.song_id = song.id;
                songRhythm.rhythm_id = defaultRhythmID;
                songRhythmList.add(songRhythm);
            }

            // process authors
            for (JsonElement authorElement : authors) {
                JsonObject authorObject = authorElement.getAsJsonObject();
                Artist artist = new Artist();
                artist.id = Integer.parseInt(authorObject.get("id").getAsString());
                artist.name = authorObject.get("name").getAsString();
                artist.name_ascii = Utils.toASCIITitle(artist.name);

                artistsToInsert.add(artist);

                SongAuthor songAuthor = new SongAuthor();
                songAuthor.artist_id = artist.id;
                songAuthor.song_id = song.id;
                songAuthorList.add(songAuthor);
            }

            // process genres
            for (JsonElement genreElement : genres) {
                JsonObject genreObject = genreElement.getAsJsonObject();
                Genre genre = new Genre();
                genre.id = Integer.parseInt(genreObject.get("id").getAsString());
                genre.name = genreObject.get("name").getAsString();
                genresToInsert.add(genre);

                SongGenre songGenre = new SongGenre();
                songGenre.genre_id = genre.id;
                songGenre.song_id = song.id;
                songGenreList.add(songGenre);
            }

            // Each performance keeps its server id. key and link go through JsonStringOrNull, so
            // either may be stored as null.
            for (JsonElement performElement : performs) {
                JsonObject perform = performElement.getAsJsonObject();
                SongPerform songPerform = new SongPerform();
                songPerform.id = Integer.parseInt(perform.get("id").getAsString());
                songPerform.key = Utils.JsonStringOrNull(perform.get("key"));
                songPerform.link = Utils.JsonStringOrNull(perform.get("link"));
                songPerform.song_id = song.id;

                songPerformList.add(songPerform);

                for (JsonElement singerElement : perform.get("singers").getAsJsonArray()) {
                    JsonObject singer = singerElement.getAsJsonObject();
                    Artist a = new Artist();
                    a.id = Integer.parseInt(singer.get("id").getAsString());
                    a.name = singer.get("name").getAsString();
                    a.name_ascii = Utils.toASCIITitle(a.name);
                    // Singers are Artist rows too. They are collected apart from authors but
                    // inserted through the same artistDao.
                    singersToInsert.add(a);

                    PerformSinger performSinger = new PerformSinger();
                    performSinger.singer_id = a.id;
                    performSinger.perform_id = songPerform.id;
                    performSingerList.add(performSinger);
                }
            }
        }

        // Order matters here. Old relation rows for the synced songs are removed first. Parent
        // rows (songs, artists, genres) go in before the link rows that refer to them, and
        // performances go in before their singer links. Because this is one transaction, a failure
        // anywhere leaves the previous data as it was.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // songs themselves are not deleted, only their relations
                db.songAuthorDao().cleanForSync(syncedSongIds);

                db.songPerformDao().cleanForSync(syncedSongIds);

                db.songGenreDao().cleanForSync(syncedSongIds);

                db.songRhythmDao().cleanForSync(syncedSongIds);

                db.songDao().insert(songsToInsert);

                db.artistDao().insert(artistsToInsert);
                db.songAuthorDao().insert(songAuthorList);

                db.genreDao().insert(genresToInsert);
                db.songGenreDao().insert(songGenreList);

                db.songRhythmDao().insert(songRhythmList);

                db.artistDao().insert(singersToInsert);
                db.songPerformDao().insert(songPerformList);

                db.performSingerDao().insert(performSingerList);
            }
        });
    }

    /**
     * Sends the locally added and removed favorite ids, each list encoded as a JSON string inside
     * the request. The server's reply is treated as the full favorite list: all local favorites
     * are cleared and the returned ids applied. A reply longer than 999 ids is cut to the first
     * 999. The callback is called from a background thread.
     */
    public static void syncFavorites(User user, final SimpleCallback callback) {
        AsyncTask.execute(() -> {
            List<Integer> addedFavoriteSongIds = db.songDao().getAddedFavoriteSongIds();
            List<Integer> removedFavoriteSongIds = db.songDao().getRemovedFavoriteSongIds();

            JsonObject object = new JsonObject();
            object.addProperty("username", user.username);
            object.addProperty("password", user.password);
            object.addProperty("added", new Gson().toJson(addedFavoriteSongIds));
            object.addProperty("removed", new Gson().toJson(removedFavoriteSongIds));

            API.fetch("/api/put_favorite_v3", object, new APIResultHandler() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        String result = new String(bytes);
                        JsonArray ids = new Gson().fromJson(result, JsonArray.class);

                        Log.d(TAG, "Song IDS: " + ids);

                        List<Integer> songIdsToInsert = new ArrayList<>();

                        // Each reply element must be a number; getAsInt on anything else throws
                        // and ends in onFailure.
                        for (JsonElement element : ids) {
                            int id = element.getAsInt();

                            if (songIdsToInsert.size() < Helpers.SQLITE_PARAMETER_LIMIT)
                                songIdsToInsert.add(id);
                        }

                        Log.d(TAG, "Song ids to insert: " + songIdsToInsert);

                        AsyncTask.execute(() -> {
                            try {
                                commitFavorites(songIdsToInsert);
                                callback.onSuccessMayNotMainThread(null);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                                callback.onFailure();
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d(TAG, "put_favorite failed  " + message);
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * Clears and then sets favorites in one transaction, so local favorites end up exactly equal
     * to the server list, or unchanged if either step fails.
     */
    private static void commitFavorites(List<Integer> songIdsToInsert) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.songDao().removeAllFavorites();
                db.songDao().favoriteSongs(songIdsToInsert);
            }
        });
    }

    /**
     * Uploads every playlist that getAllForSync returns, each with the song ids to add and to
     * remove, then replaces the sync-tracked local playlists with the server's answer. A link row
     * with a null created_at is sent as a removal and any other as an addition. Timestamps go out
     * as whole seconds, e.g. 90500 ms becomes 90.
     */
    public static void syncPlaylists(User user, final SimpleCallback callback) {
        AsyncTask.execute(() -> {
            List<Playlist> playlistsToUpload = db.playlistDao().getAllForSync();

            JsonArray jsonLocalPlaylists = new JsonArray();

            for (Playlist playlist : playlistsToUpload) {
                // One query per playlist gathers its pending link changes.
                List<SongPlaylist> songPlaylistsToSync = db.songPlaylistDao().getByPlaylistIdForSync(playlist.id);

                JsonArray songIds = new JsonArray();
                JsonArray deleteSongIds = new JsonArray();

                for (SongPlaylist songPlaylist : songPlaylistsToSync) {
                    if (songPlaylist.created_at == null)
                        deleteSongIds.add(songPlaylist.song_id);
                    else
                        songIds.add(songPlaylist.song_id);
                }

                JsonObject playlistObject = new JsonObject();
                playlistObject.addProperty("playlist_id", playlist.id);
                playlistObject.addProperty("name", playlist.name);
                playlistObject.addProperty("description", playlist.description);
                // Every uploaded playlist is sent with isPublic set to 1.
                playlistObject.addProperty("isPublic", 1);
                // created_at must be non-null for each playlist returned by getAllForSync, since
                // getTime is called on it.
                playlistObject.addProperty("date", playlist.created_at.getTime() / 1000);
                playlistObject.addProperty("delete_date", playlist.deleted_at == null ? null : playlist.deleted_at.getTime() / 1000);
                playlistObject.add("song_ids", songIds);
                playlistObject.add("delete_song_ids", deleteSongIds);

                jsonLocalPlaylists.add(playlistObject);
            }

            Log.d(TAG, "local playlists: " + jsonLocalPlaylists);

            JsonObject data = new JsonObject();
            // serializeNulls keeps keys whose value is null, such as delete_date for a playlist
            // that is not deleted. Default Gson drops such members when writing a JSON tree.
            Gson gson = new GsonBuilder().serializeNulls().create();
            data.addProperty("username", user.username);
            data.addProperty("password", user.password);

            // local_playlists is a JSON string nested inside the request, not a JSON array.
            data.addProperty("local_playlists", gson.toJson(jsonLocalPlaylists));

            API.fetch("/api/put_playlists", data, new APIResultHandler() {
                @Override
                public void onSuccess(byte[] resultBytes) {
                    try {
                        String result = new String(resultBytes);
                        JsonArray newPlaylists = new Gson().fromJson(result, JsonArray.class);

                        List<Playlist> playlistsToInsert = new ArrayList<>();
                        List<SongPlaylist> songPlaylistsToInsert = new ArrayList<>();

                        for (JsonElement newPlaylistElement : newPlaylists) {
                            JsonObject newPlaylistObject = newPlaylistElement.getAsJsonObject();
                            Playlist newPlaylist = new Playlist();
                            // Server playlists keep their server id, get staff_pick 0 and take the
                            // current time as created_at.
                            newPlaylist.id = newPlaylistObject.get("playlist_id").getAsInt();
                            newPlaylist.name = newPlaylistObject.get("name").getAsString();
                            // A null description in the reply makes getAsString throw, which is
                            // reported through onFailure.
                            newPlaylist.description = newPlaylistObject.get("description").getAsString();
                            newPlaylist.staff_pick = 0;
                            newPlaylist.created_at = new Date();

                            playlistsToInsert.add(newPlaylist);

                            for (JsonElement songIdElement : newPlaylistObject.get("song_ids").getAsJsonArray()) {
                                SongPlaylist songPlaylist = new SongPlaylist();
                                songPlaylist.playlist_id = newPlaylist.id;
                                songPlaylist.song_id = songIdElement.getAsInt();
                                songPlaylist.created_at = new Date();
                                songPlaylistsToInsert.add(songPlaylist);
                            }
                        }

                        AsyncTask.execute(() -> {
                            try {
                                commitPlaylists(playlistsToInsert, songPlaylistsToInsert);
                                callback.onSuccessMayNotMainThread(null);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                                callback.onFailure();
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d(TAG, "put playlist failed: " + message);
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * Removes the sync-tracked link rows and playlists, then upserts the server's playlists and
     * inserts their song links, all in one transaction. Playlists are written before the links
     * that point to them.
     */
    private static void commitPlaylists(List<Playlist> playlistsToInsert, List<SongPlaylist> songPlaylistsToInsert) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.songPlaylistDao().cleanForSync();
                db.playlistDao().cleanPlaylistForSync();

                db.playlistDao().upsert(playlistsToInsert);
                db.songPlaylistDao().insertSongPlaylists(songPlaylistsToInsert);
            }
        });
    }

    /**
     * Downloads the home-page playlists and replaces all local staff-pick playlists with them,
     * skipping any with no song ids. Parsing happens in a background task.
     * callback.onSuccessMayNotMainThread is called from inside the database transaction.
     */
    public static void updateStaffPickPlaylists(SimpleCallback callback) {
        AsyncTask.execute(() -> {
            API.fetch("/api/get_home_page_playlists", new JsonObject(), new APIResultHandler() {
                @Override
                public void onSuccess(byte[] resultBytes) {
                    Log.d(TAG, "update staff pick success");

                    AsyncTask.execute(() -> {
                        try {
                            String result = new String(resultBytes);
                            JsonArray newPlaylists = new Gson().fromJson(result, JsonArray.class);

                            List<Playlist> playlistsToInsert = new ArrayList<>();
                            List<SongPlaylist> songPlaylistsToInsert = new ArrayList<>();

                            for (JsonElement newPlaylistElement : newPlaylists) {
                                JsonObject newPlaylistJson = newPlaylistElement.getAsJsonObject();

                                JsonArray songIds = newPlaylistJson.getAsJsonArray("song_ids");

                                if (songIds.size() == 0) // skip empty playlists
                                    continue;

                                Playlist newPlaylist = new Playlist();
                                newPlaylist.id = newPlaylistJson.get("playlist_id").getAsInt();
                                newPlaylist.staff_pick = 1;
                                newPlaylist.name = newPlaylistJson.get("name").getAsString();
                                // Here the description may be null, unlike in syncPlaylists where
                                // getAsString is used.
                                newPlaylist.description = Utils.JsonStringOrNull(newPlaylistJson.get("description"));
                                newPlaylist.created_at = new Date();

                                playlistsToInsert.add(newPlaylist);

                                for (JsonElement songIdElement : songIds) {
                                    SongPlaylist songPlaylist = new SongPlaylist();
                                    songPlaylist.playlist_id = newPlaylist.id;
                                    songPlaylist.song_id = songIdElement.getAsInt();
                                    songPlaylist.created_at = new Date();
                                    songPlaylistsToInsert.add(songPlaylist);
                                }
                            }

                            commitStaffpickPlaylists(playlistsToInsert, songPlaylistsToInsert, callback);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    Log.d(TAG, "update staff pick failed: " + message);
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * Deletes the old staff-pick links and playlists, then writes the new ones. The callback is
     * the last step of the runInTransaction body, so it runs before that body returns, and an
     * exception it throws leaves the body.
     */
    private static void commitStaffpickPlaylists(List<Playlist> playlistsToInsert, List<SongPlaylist> songsPlaylistsToInsert, SimpleCallback callback) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.songPlaylistDao().cleanStaffPickPlaylists();
                db.playlistDao().cleanStaffPickPlaylists();

                db.playlistDao().upsert(playlistsToInsert);
                db.songPlaylistDao().insertSongPlaylists(songsPlaylistsToInsert);
                callback.onSuccessMayNotMainThread(null);
            }
        });
    }

    /**
     * Fetches the rhythm and rating for one song, then saves them through commitSongDetail, which
     * passes the updated song to the callback. The rating field is a JSON string that is parsed a
     * second time. When JsonStringOrNull yields null for it, the stored rating is left unchanged.
     */
    public static void updateSongDetail(Song song, SimpleCallback callback) {
        JsonObject json = new JsonObject();
        json.addProperty("song_id", song.id);

        AsyncTask.execute(() -> {
            API.fetch("/api/get_song_detail", json, new APIOptions(true), new APIResultHandler() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        String jsonResult = new String(bytes);
                        Gson gson = new Gson();
                        JsonObject result = gson.fromJson(jsonResult, JsonObject.class);

                        // rhythm, with rhythm_code and rhythm_name, is required; if any of them is
                        // missing, the code throws and ends in onFailure.
                        JsonObject rhythm = result.get("rhythm").getAsJsonObject();
                        String rhythmCode = rhythm.get("rhythm_code").getAsString();
                        String rhythmName = rhythm.get("rhythm_name").getAsString();

                        String jsonRating = Utils.JsonStringOrNull(result.get("rating"));
                        Integer star = null, total = null;

                        if (jsonRating != null) {
                            JsonObject rating = gson.fromJson(jsonRating, JsonObject.class);
                            star = rating.get("stars").getAsInt();
                            total = rating.get("total").getAsInt();
                        }

                        final Integer jStar = star;
                        final Integer jTotal = total;

                        AsyncTask.execute(() -> {
                            commitSongDetail(rhythmCode, rhythmName, jStar, jTotal, song, callback);
                        });
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d(TAG, "update song detail failed: " + message);
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * In one transaction, this stores the rating only when both numbers are known. It then looks
     * up the rhythm by code and inserts it if absent. Finally it replaces the song's rhythm links
     * with a single link to that rhythm.
     */
    private static void commitSongDetail(String rhythmCode, String rhythmName, Integer star, Integer total, Song song, SimpleCallback callback) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (star != null && total != null) {
                    song.rating_star = star;
                    song.rating_total = total;
                    db.songDao().updateSongs(song);
                }

                // find rhythm
                Rhythm rhythm = db.rhythmDao().getByCode(rhythmCode);

                if (rhythm == null) {
                    // insert rhythm because we cannot find it in local db
                    rhythm = new Rhythm();
                    rhythm.code = rhythmCode;
                    rhythm.name = rhythmName;
                    // The new rhythm's id is the row id returned by the insert, cast to int, so
                    // the link below points at the freshly created row.
                    rhythm.id = (int) db.rhythmDao().insertRhythm(rhythm);
                }

                // update song rhythm
                db.songRhythmDao().removeBySongId(song.id);
                SongRhythm songRhythm = new SongRhythm();
                songRhythm.song_id = song.id;
                songRhythm.rhythm_id = rhythm.id;
                db.songRhythmDao().insert(songRhythm);

                callback.onSuccessMayNotMainThread(song);
            }
        });
    }

    /**
     * Without a stored user, shows a dialog offering the login screen and sends nothing. Otherwise
     * it shows a cancelable progress dialog on the UI thread and posts the score. On success the
     * local song takes the user's score as rating_star and one more vote in rating_total, so null
     * becomes 1 and 7 becomes 8. Callbacks and toasts run on the UI thread.
     */
    public static void rateSong(AppCompatActivity activity, Song song, final int value, String userContributedName, SimpleCallback callback) {
        AsyncTask.execute(() -> {
            User user = db.userDao().getUser();

            if (user == null) {
                activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                        .setTitle(R.string.login)
                        .setMessage(R.string.login_to_rate_song)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show());

                return;
            }

            JsonObject json = new JsonObject();
            json.addProperty("username", user.username);
            json.addProperty("password", user.password);
            json.addProperty("song_id", song.id);
            json.addProperty("score", value);
            json.addProperty("contribute_username", userContributedName);

            activity.runOnUiThread(() -> {
                // show dialog
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setCancelable(true);
                dialog.setMessage(activity.getString(R.string.sending_rating));
                // Cancelling only closes the dialog. The request keeps running, and its result
                // still updates the song and calls the callback.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog1, which) -> {
                    dialog1.dismiss();
                });
                dialog.show();

                // The request is started from the UI thread, after the dialog is shown.
                API.fetch("/api/rate_contribute", json, new APIResultHandler() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        AsyncTask.execute(() -> {
                            song.rating_star = value;
                            song.rating_total = song.rating_total == null ? 1 : song.rating_total + 1;
                            db.songDao().updateSongs(song);
                            activity.runOnUiThread(() -> {
                                Toast.makeText(activity, R.string.rate_success, Toast.LENGTH_SHORT).show();
                                callback.onSuccessMayNotMainThread(null);
                                dialog.dismiss();
                            });
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d(TAG, "failed to rate contribute: " + message);

                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, R.string.cannot_rate_now, Toast.LENGTH_LONG).show();
                            callback.onFailure();
                            dialog.dismiss();
                        });
                    }
                });
            });
        });
    }

    /**
     * Joins the version name, " - ", the version code and a one-letter suffix: L when HACRenderer
     * reports a low-memory device, R otherwise.
     */
    public static String getVersionLabel() {
        return BuildConfig.VERSION_NAME + " - " + BuildConfig.VERSION_CODE + (HACRenderer.shared().lowMemoryDevice ? "L" : "R");
    }

    /**
     * Stored under chord-color in the private user-settings preferences. apply updates the
     * in-memory copy at once, so getChordColor sees the value immediately, and writes to disk
     * later.
     */
    public static void setChordColor(Context context, int color) {
        SharedPreferences prefs = context.getSharedPreferences("user-settings", MODE_PRIVATE);
        prefs.edit().putInt("chord-color", color).apply();
    }

    /**
     * Returns DEFAULT_CHORD_COLOR when chord-color was never written.
     */
    public static int getChordColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user-settings", MODE_PRIVATE);
        return prefs.getInt("chord-color", DEFAULT_CHORD_COLOR);
    }

    /**
     * Forward direction only; the same as calling encodeLyric(str, false).
     */
    public static String encodeLyric(String str) {
        return encodeLyric(str, false);
    }

    /**
     * Swaps every bracketed chord name, such as [A], for its partner in lyricMap and appends a
     * marker character to show the text is encoded. With reverse true, it maps partners back and
     * strips the marker. The marker makes both directions idempotent: encoding marked text or
     * decoding unmarked text returns it unchanged. str and reverse must be non-null.
     */
    public static String encodeLyric(String str, Boolean reverse) {
        if (str.contains("⠀") && !reverse)
            return str;

        if (!str.contains("⠀") && reverse)
            return str;

        // Built on the first call from either direction; later calls reuse the same map.
        if (lyricMap == null) {
            lyricMap = new HashMap<>();
            lyricMap.put("A", "Bbm");
            lyricMap.put("A#", "D#m");
            lyricMap.put("Ab", "G#m");
            lyricMap.put("B", "G#");
            lyricMap.put("B#", "Gbm");
            lyricMap.put("Bb", "B#");
            lyricMap.put("C", "A#");
            lyricMap.put("C#", "B#m");
            lyricMap.put("Cb", "A");
            lyricMap.put("D", "Cb");
            lyricMap.put("D#", "E#m");
            lyricMap.put("Db", "E");
            lyricMap.put("E", "D");
            lyricMap.put("E#", "Cm");
            lyricMap.put("Eb", "Dm");
            lyricMap.put("F", "Em");
            lyricMap.put("F#", "F");
            lyricMap.put("Fb", "F#m");
            lyricMap.put("G", "Db");
            lyricMap.put("G#", "Gm");
            lyricMap.put("Gb", "C#");

            lyricMap.put("Am", "Bb");
            lyricMap.put("A#m", "Dbm");
            lyricMap.put("Abm", "B");
            lyricMap.put("Bm", "A#m");
            lyricMap.put("B#m", "Gb");
            lyricMap.put("Bbm", "Fb");
            lyricMap.put("Cm", "G");
            lyricMap.put("C#m", "C");
            lyricMap.put("Cbm", "Am");
            lyricMap.put("Dm", "Eb");
            lyricMap.put("D#m", "E#");
            lyricMap.put("Dbm", "Ebm");
            lyricMap.put("Em", "D#");
            lyricMap.put("E#m", "C#m");
            lyricMap.put("Ebm", "Bm");
            lyricMap.put("Fm", "Fbm");
            lyricMap.put("F#m", "Ab");
            lyricMap.put("Fbm", "Cbm");
            lyricMap.put("Gm", "F#");
            lyricMap.put("G#m", "Abm");
            lyricMap.put("Gbm", "Fm");
        }

        // The first pass tags each known chord, e.g. [A] becomes [A-----]. Without tagging, a
        // single pass could turn [A] into [Bbm], and a later entry for Bbm would turn that into
        // [Fb].
        for (Map.Entry<String, String> entry : lyricMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // In reverse, the values are tagged instead, since those are what encoded text
            // contains.
            if (reverse) {
                key = value;
            }

            str = str.replace("[" + key + "]", "[" + key + "-----]");
        }

        // The second pass replaces each tag with its mapped chord: forward, [A-----] becomes
        // [Bbm]; in reverse, [Bbm-----] becomes [A]. Tagged text never matches an untagged key, so
        // each chord changes exactly once.
        for (Map.Entry<String, String> entry : lyricMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (reverse) {
                key = value;
                value = entry.getKey();
            }

            str = str.replace("[" + key + "-----]", "[" + value + "]");
        }

        // Reverse removes every marker character in the text, not only a trailing one.
        return reverse ? str.replace("⠀", "") : (str + "⠀");
    }

    /**
     * Shows the app-rating prompt at most once per day until a rating is recorded as submitted.
     * The first call only records the current time, so the prompt first appears on a call at least
     * a day later. Each time the prompt is shown, the timestamp is reset. Only the positive button
     * reaches openRateAppPopup, and its success sets app-rate-submitted, which stops further
     * prompts.
     */
    public static void askRateApp(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("user-settings", MODE_PRIVATE);

        boolean submitted = prefs.getBoolean("app-rate-submitted", false); // user didn't click "send" button yet

        if (submitted)
            return;

        // 0 means the prompt was never timed. The first call stores the current time and returns
        // below, because that time is under a day old.
        long askedTime = prefs.getLong("app-rate-asked-time", 0);

        if (askedTime == 0) {
            askedTime = System.currentTimeMillis();
            prefs.edit().putLong("app-rate-asked-time", askedTime).apply();
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; a call 23 hours after the stored time
        // returns here.
        if (System.currentTimeMillis() - askedTime < 24 * 60 * 60 * 1000)
            return;

        // update again for next ask
        prefs.edit().putLong("app-rate-asked-time", System.currentTimeMillis()).apply();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_this_app_title)
                .setMessage(R.string.rate_this_app_message)
                .setPositiveButton(R.string.send_app_rating, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helpers.openRateAppPopup(activity, new SimpleCallback() {
                            @Override
                            public void onSuccessMayNotMainThread(Object param) {
                                // openRateAppPopup calls this on both of its branches, so the flag
                                // is set whether the review flow ran or the store page was opened.
                                prefs.edit().putBoolean("app-rate-submitted", true).apply();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(activity, R.string.cannot_send_app_rating, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.rate_app_later, null)
                .show();
    }

    /**
     * Asks the Play in-app review API for a ReviewInfo and launches the review flow with it. If
     * that request fails, the app's store listing is opened with ACTION_VIEW instead, and any
     * exception is sent to Crashlytics. callback.onSuccessMayNotMainThread is called on either
     * path; this method never calls onFailure.
     */
    public static void openRateAppPopup(Activity activity, SimpleCallback callback) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Log.d(TAG, "Review done");
                    callback.onSuccessMayNotMainThread(null);
                });
            } else {
                // fall back to the store page and record the error
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eldenix.android.guitarchord")));
                callback.onSuccessMayNotMainThread(null);

                Exception ex = task.getException();
                if (ex != null) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Short form: an adaptive full-width banner appended to the end of the layout, with no close
     * button.
     */
    public static void loadBannerAd(LinearLayout adBannerLL, Context context, String adUnitId) {
        loadBannerAd(adBannerLL, context, adUnitId, null, false);
    }

    /**
     * Creates an AdView, adds it to adBannerLL and starts loading, unless the user-settings flag
     * visible is false. With hasCloseButton, it uses a medium rectangle and adds a close button
     * that hides both views; otherwise it uses an adaptive full-width banner. A gravity of "top"
     * inserts the views at index 0, and any other value or null appends them. hasCloseButton must
     * be non-null because it is unboxed.
     */
    public static void loadBannerAd(LinearLayout adBannerLL, Context context, String adUnitId, String gravity, Boolean hasCloseButton) {
        SharedPreferences prefs = context.getSharedPreferences("user-settings", MODE_PRIVATE);

        // visible defaults to true, so ads load unless the flag was stored as false.
        boolean visible = prefs.getBoolean("visible", true);

        if (!visible)
            return;

        AdView mAdView = new AdView(context);
        Button buttonClose = new Button(context);
        // The close button starts hidden and only becomes visible in onAdLoaded, after an ad has
        // arrived.
        buttonClose.setVisibility(View.GONE);

        if (hasCloseButton)
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        else
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, AdSize.FULL_WIDTH));

        mAdView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.f));

        mAdView.setAdUnitId(adUnitId);

        if (hasCloseButton) {
            buttonClose.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            buttonClose.setText(R.string.close_ads);
            buttonClose.setOnClickListener(v -> {
                mAdView.setVisibility(View.GONE);
                buttonClose.setVisibility(View.GONE);
            });

            if (gravity != null && gravity.equals("top"))
                adBannerLL.addView(buttonClose, 0);
            else
                adBannerLL.addView(buttonClose);
        }

        // With "top", the button was inserted at 0 first and the ad is now inserted at 0, so the
        // ad ends up above its button. Otherwise the button is appended first and the ad after it,
        // which puts the ad below.
        if (gravity != null && gravity.equals("top"))
            adBannerLL.addView(mAdView, 0);
        else
            adBannerLL.addView(mAdView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                buttonClose.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Posts the log to the feedback endpoint in the background, behind a fixed header line. It
     * attaches the stored user's email only when db is set and a user row exists. The outcome is
     * only logged, and nothing is retried.
     */
    public static void sendCriticalError(String log) {
        AsyncTask.execute(() -> {
            JsonObject json = new JsonObject();
            json.addProperty("content", "Automated error report:\n" + log);

            if (db != null) {
                User user = db.userDao().getUser();

                if (user != null) {
                    json.addProperty("email", user.email);
                }
            }

            API.fetch("/api/send_feedback", json, new APIResultHandler() {
                @Override
                public void onSuccess(byte[] bytes) {
                    Log.d(TAG, "sendCriticalError");
                }

                @Override
                public void onFailure(String message) {
                    Log.d(TAG, "sendCriticalError failed: " + message);
                }
            });
        });
    }

    /**
     * Applies favorites saved as string ids in the migrate-data preferences. Each id whose song
     * now exists gets favorited_at set to now, and the ids still missing are written back for a
     * later call. The method returns at once when the set is empty. For example, a saved {"5","9"}
     * with only song 5 present leaves {"9"} stored.
     */
    public static void reapplyFavoriteSongs() {
        SharedPreferences prefs = MyApplication.context.getSharedPreferences("migrate-data", MODE_PRIVATE);

        Set<String> remainingFavoriteSongIds = prefs.getStringSet("remainingFavoriteSongIds", new HashSet<>());

        if (remainingFavoriteSongIds.size() == 0)
            return;

        AsyncTask.execute(() -> {
            // A new set is built instead of editing the one from getStringSet, because
            // SharedPreferences callers must not modify that returned set.
            Set<String> newRemainingFavoriteSongIds = new HashSet<>();

            for (String songIdStr : remainingFavoriteSongIds) {
                int songId = Integer.parseInt(songIdStr);

                Song song = db.songDao().getById(songId);

                if (song != null) {
                    song.favorited_at = new Date();
                    db.songDao().updateSongs(song);
                } else {
                    newRemainingFavoriteSongIds.add(songIdStr);
                }
            }

            prefs.edit().putStringSet("remainingFavoriteSongIds", newRemainingFavoriteSongIds).apply();
            Log.d(TAG, "Migrated remaining: " + newRemainingFavoriteSongIds.size());
        });
    }

    /**
     * For users who are not logged in, counts favorites and user playlists in the background and
     * suggests logging in to back them up. It fires when there are more than 10 favorites or more
     * than 3 playlists: 11 favorites or 4 playlists trigger it, while 10 and 3 do not. It shows
     * each time the conditions hold, since nothing records that it was shown.
     */
    public static void showBackupReminder(Activity activity) {
        if (MainActivity.user != null)
            return;

        AsyncTask.execute(() -> {
            int favoritedSongsCount = db.songDao().getFavoritedSongsCount();
            int playlistsCount = db.playlistDao().getUserPlaylistsCount();

            if (favoritedSongsCount > 10 || playlistsCount > 3) {
                activity.runOnUiThread(() -> {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.need_login)
                            .setMessage(R.string.need_login_to_backup_favorite_playlist)
                            .setPositiveButton(R.string.login_or_signup, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.maybe_later, null)
                            .show();
                });
            }
        });
    }
}
