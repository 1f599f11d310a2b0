/*
 * Moves user data from the legacy Realm database into the Room-backed DB and keeps the Realm
 * schema current. setRealmDefaultConfig must run first. It initialises Realm and installs a
 * migration that brings older Realm files up to schema version 36 by adding, removing or retyping
 * fields and creating missing tables. It then opens the realm once so that migration runs, and
 * imports hot playlists once. migrateToNewDB then reads favourites, transposes, recent views,
 * playlists, the user and the chord colour from Realm on the calling thread, copies the values
 * into plain collections, and writes them to DB.db on AsyncTask background tasks, matching songs
 * by numeric id.
 */
package com.eldenix.android.guitarchord.utils;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;
import com.eldenix.android.guitarchord.zlegacy.Playlist;
import com.eldenix.android.guitarchord.zlegacy.Playlist_Song;
import com.eldenix.android.guitarchord.zlegacy.RecentView;
import com.eldenix.android.guitarchord.zlegacy.Song;
import com.eldenix.android.guitarchord.zlegacy.User;
import com.eldenix.android.guitarchord.zlegacy.UserSetting;

import io.realm.CompactOnLaunchCallback;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmFileException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetUpRealm {

    private static final String TAG = SetUpRealm.class.getCanonicalName();
    /**
     * Built by setRealmDefaultConfig and read by setUpRealm and migrateToNewDB; null means Realm
     * has not been configured in this process yet.
     */
    static RealmConfiguration config;

    /**
     * Every step except migrateSettings hands its Room writes to background tasks, so this method
     * returns before those writes finish and callers cannot assume the new DB is already populated
     * when it returns.
     */
    public static void migrateToNewDB(Context context) {
        // The check only logs; it does not stop the steps below. Because of the short-circuiting
        // ||, getDefaultInstance is called only when config is already set.
        if (config == null || Realm.getDefaultInstance() == null) {
            Log.e(TAG, "Realm legacy DB not found on this device");
        }

        migrateFavorites(context);
        migrateTransposeSettings();
        migrateLastViews();
        migratePlaylists();
        migrateUsers();
        migrateSettings(context);
    }

    /**
     * Runs synchronously on the calling thread. The stored value is a colour string that
     * Color.parseColor accepts, such as "#FF0000". A null or empty value leaves the chord colour
     * unchanged, and an unparsable string makes parseColor throw IllegalArgumentException.
     */
    private static void migrateSettings(Context context) {
        String defaultColorChord = UserSetting.getValueOfKey("defaultColorChord");
        if (defaultColorChord != null && defaultColorChord.length() > 0) {
            Helpers.setChordColor(context, Color.parseColor(defaultColorChord));
        }
    }

    /**
     * With config null the || short-circuits, so getDefaultInstance is not called before any
     * default configuration exists. Once config is set and a default instance opens, later calls
     * do nothing.
     */
    public static void setUpRealm(Context context) {
        if (config == null || Realm.getDefaultInstance() == null) {
            setRealmDefaultConfig(context);
        }

    }
    /**
     * Builds the default configuration for the file hac.realm at schema version 36, opens and
     * closes one instance so any pending migration runs now rather than on first use elsewhere,
     * then imports hot playlists if that has not been done.
     */
    public static void setRealmDefaultConfig(Context context){
        // Each step inspects the current schema before changing it, so the migration can start
        // from any older layout and steps with nothing to do are skipped. Steps that read another
        // field must stay after the step that guarantees that field exists.
        RealmMigration realmMigration = new RealmMigration() {
            @Override
            public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
                RealmSchema schema = realm.getSchema();
                // The old Song fields createdAt and songLastView are dropped whenever they are
                // present.
                if (schema.get("Song").hasField("createdAt")) {
                    schema.get("Song").removeField("createdAt");
                }



                if (schema.get("Song").hasField("songLastView")) {
                    schema.get("Song").removeField("songLastView");
                }

                // speedScroll is added with every existing song set to 1 so the speedScrollValue
                // step below has a value to read. It is removed again either in that step or by
                // the later removal near the end of the migration.
                if (!schema.get("Song").hasField("speedScroll")) {
                    schema.get("Song").addField("speedScroll", int.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("speedScroll", 1);
                        }
                    });
                }

                if (!schema.get("Song").hasField("anotherVersion")) {
                    // Required string fields cannot hold null, so every existing row is given an
                    // empty string when the field is added.
                    schema.get("Song").addField("anotherVersion", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("anotherVersion", "");
                        }
                    });
                }

                if (!schema.get("Song").hasField("anotherVersionUserName")) {
                    schema.get("Song").addField("anotherVersionUserName", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("anotherVersionUserName", "");
                        }
                    });
                }
                if (!schema.get("Song").hasField("versionId")) {
                    schema.get("Song").addField("versionId", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("versionId", "");
                        }
                    });
                }
                // A changeTone stored as a string is dropped and re-added as a required integer.
                // The old text values are not converted, so every song restarts at 0.
                if (!schema.get("Song").hasField("changeTone")) {
                    schema.get("Song").addField("changeTone", Integer.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("changeTone", 0);
                        }
                    });
                }else if(schema.get("Song").getFieldType("changeTone") == RealmFieldType.STRING) {
                    schema.get("Song").removeField("changeTone");
                    schema.get("Song").addField("changeTone", Integer.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("changeTone", 0);
                        }
                    });
                }
                if (!schema.get("Song").hasField("stars")) {
                    schema.get("Song").addField("stars",  float.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setFloat("stars", 0);
                        }
                    });
                }
                if (!schema.get("Song").hasField("total")) {
                    schema.get("Song").addField("total", Integer.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("total", 0);
                        }
                    });
                }
                // The keyword is derived from songTitleAscii: lowercase it, then delete everything
                // except a–z, digits and spaces. For example, "Hello, World 2!" becomes "hello
                // world 2". songTitleAscii must be non-null here, or toLowerCase throws and the
                // migration fails.
                if (!schema.get("Song").hasField("keyword")) {
                    schema.get("Song").addField("keyword", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                           obj.setString("keyword", obj.getString("songTitleAscii").toLowerCase().replaceAll("[^a-z0-9 ]", ""));
                        }
                    });
                }
                // Copies the integer speedScroll into the float speedScrollValue (3 becomes 3.0),
                // then drops the integer field. The transform has to run before the removal
                // because it reads speedScroll.
                if (!schema.get("Song").hasField("speedScrollValue")) {
                    schema.get("Song").addField("speedScrollValue", float.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setFloat("speedScrollValue", obj.getInt("speedScroll"));
                        }
                    });
                    if (schema.get("Song").hasField("speedScroll")) {
                        schema.get("Song").removeField("speedScroll");
                    }
                }
                // Recent views are keyed by songId with a required lastView date; migrateLastViews
                // reads this table later.
                if (!schema.contains("RecentView")) {
                    schema.create("RecentView")
                            .addField("songId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                            .addField("lastView", Date.class, FieldAttribute.REQUIRED)
                    ;
                }

                // For files below version 28, songTitleAscii is rebuilt from songTitle through
                // Utils.stripUnicode for every song. keyword is recomputed only for songs whose
                // numeric id exceeds 8930; songs at 8930 or below keep their existing keyword.
                // songId must parse as an integer, or parseInt throws NumberFormatException and
                // the migration fails.
                if (realm.getVersion() < 28) {
                    schema.get("Song").transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {

                            obj.setString("songTitleAscii", Utils.stripUnicode(obj.getString("songTitle")));
                            if ((Integer.parseInt(obj.getString("songId")) > 8930)) {

                                obj.setString("keyword", obj.getString("songTitleAscii").toLowerCase().replaceAll("[^a-z0-9 ]", ""));

                            }

                        }
                    });
                }
                // Piano_Chord, Course and DataVersion are created with their full field sets only
                // when the table does not exist yet.
                if (!schema.contains("Piano_Chord")) {
                    schema.create("Piano_Chord")
                            .addField("rowId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class, FieldAttribute.REQUIRED)
                            .addField("priority", int.class)
                            .addField("whiteKey", String.class, FieldAttribute.REQUIRED)
                            .addField("blackKey", String.class, FieldAttribute.REQUIRED)
                            .addField("type", int.class)
                    ;
                }
                if (!schema.contains("Course")) {
                    schema.create("Course")
                            .addField("courseId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("title", String.class, FieldAttribute.REQUIRED)
                            .addField("author", String.class, FieldAttribute.REQUIRED)
                            .addField("thumbnail", String.class, FieldAttribute.REQUIRED)
                            .addField("link", String.class, FieldAttribute.REQUIRED)
                            .addField("sort", int.class)
                            .addField("image", String.class, FieldAttribute.REQUIRED)
                            .addField("isActive", int.class)
                            .addField("category", int.class)
                    ;
                }
                // A Course table created just above already has image, so only unicaId, price,
                // price_origin and discount are added to it. An older Course table gets whichever
                // of the five fields it lacks, each filled with an empty string or 0.
                if (schema.contains("Course")) {
                    if (!schema.get("Course").hasField("image")) {
                        schema.get("Course").addField("image", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("image", "");
                            }
                        });
                    }
                    if (!schema.get("Course").hasField("unicaId")) {
                        schema.get("Course").addField("unicaId", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("unicaId", "");
                            }
                        });
                    }
                    if (!schema.get("Course").hasField("price")) {
                        schema.get("Course").addField("price", Integer.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("price", 0);
                            }
                        });
                    }
                    if (!schema.get("Course").hasField("price_origin")) {
                        schema.get("Course").addField("price_origin", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("price_origin", "");
                            }
                        });

                    }
                    if (!schema.get("Course").hasField("discount")) {
                        schema.get("Course").addField("discount", Integer.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("discount", 0);
                            }
                        });
                    }
                }
                // Covers files where speedScrollValue already existed, so the speedScroll field
                // added at the top of the migration does not survive.
                if (schema.get("Song").hasField("speedScroll")) {
                    schema.get("Song").removeField("speedScroll");
                }
                // Playlist and Playlist_Song are altered only when present. Their new required
                // columns isStaffPickPicked, image and delete_date start as empty strings.
                if (schema.contains("Playlist")) {
                    if (!schema.get("Playlist").hasField("isStaffPickPicked")) {
                        schema.get("Playlist")
                                .addField("isStaffPickPicked", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                                    @Override
                                    public void apply(DynamicRealmObject obj) {
                                        obj.setString("isStaffPickPicked", "");
                                    }
                                })
                        ;
                    }
                    if(!schema.get("Playlist").hasField("image")){
                        schema.get("Playlist").addField("image", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("image", "");
                            }
                        })
                        ;
                    }

                }
                if (schema.contains("Playlist_Song")) {
                    if (!schema.get("Playlist_Song").hasField("isStaffPickPicked")) {
                        schema.get("Playlist_Song")
                                .addField("isStaffPickPicked", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                                    @Override
                                    public void apply(DynamicRealmObject obj) {
                                        obj.setString("isStaffPickPicked", "");
                                    }
                                })
                        ;
                    }
                }
                if(schema.contains("Playlist")) {
                    if (!schema.get("Playlist").hasField("delete_date")) {
                        schema.get("Playlist")
                                .addField("delete_date", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                                    @Override
                                    public void apply(DynamicRealmObject obj) {
                                        obj.setString("delete_date", "");
                                    }
                                })
                        ;
                    }
                }
                if (schema.contains("Playlist_Song")) {
                    if (!schema.get("Playlist_Song").hasField("delete_date")) {
                        schema.get("Playlist_Song")
                                .addField("delete_date", String.class, FieldAttribute.REQUIRED).transform(new RealmObjectSchema.Function() {
                                    @Override
                                    public void apply(DynamicRealmObject obj) {
                                        obj.setString("delete_date", "");
                                    }
                                })
                        ;
                    }
                }

                if (!schema.contains("DataVersion")) {
                    schema.create("DataVersion")
                            .addField("row_id", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("link", String.class, FieldAttribute.REQUIRED)
                    ;
                }

                // For files below version 36, every song's songFirstLyric is cleared to an empty
                // string. 36 is also the schemaVersion set below, so raising schemaVersion needs
                // new steps here for the next version.
                if (realm.getVersion() < 36) {
                    schema.get("Song").transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("songFirstLyric", "");
                        }
                    });
                }
            }
        };

        // Realm.init has to run before a RealmConfiguration can be built.
        Realm.init(context);
        // Realm runs the migration whenever the file's stored version is lower than this value, so
        // it must equal the highest version the migration handles.
        long schemaVersion = 36;

        Realm.setDefaultConfiguration(config = new RealmConfiguration.Builder()
                .name("hac.realm")
                .migration(realmMigration)
                .schemaVersion(schemaVersion)
                .compactOnLaunch(new CompactOnLaunchCallback() {
                    @Override
                    public boolean shouldCompact(long totalBytes, long usedBytes) {
                        // Returning false means the file is never compacted on launch, whatever
                        // its total and used sizes.
                        return false;
                    }
                })
                .build());
        try{
            // Opening the default instance is what triggers the migration; closing it at once
            // releases that reference. On a RealmFileException of kind ACCESS_ERROR, the same
            // configuration is installed as default again. Exceptions of other kinds are caught
            // with no further action.
            Realm.getDefaultInstance().close();
        }catch (RealmFileException e){
            if(e.getKind() == RealmFileException.Kind.ACCESS_ERROR){
                Realm.setDefaultConfiguration(config);
            }
        }

        // The UpdateHotPlaylist setting stays empty until the import has run and is then set to
        // "1", so later launches skip the import.
        if(UserSetting.getValueOfKey("UpdateHotPlaylist").length()==0){
            Playlist.importPlaylistFromJSON();
            UserSetting.updateSetting("UpdateHotPlaylist", "1");
        }
    }


    /**
     * Title, content, id and song ids are copied out on the calling thread because Realm objects
     * cannot be read from another thread. Each playlist then gets its own background task.
     */
    private static void migratePlaylists() {
        RealmList<Playlist> legacyPlaylists = Playlist.getAllPlaylistInDatabase();

        Log.d(TAG, "legacy playlists: " + legacyPlaylists.size());

        for (Playlist r : legacyPlaylists) {
            String content = r.realmGet$content();
            String title = r.realmGet$title();
            int id = r.realmGet$playlistId();
            ArrayList<Integer> songIds = new ArrayList<>();
            RealmList<Playlist_Song> legacySongs = r.realmGet$listSongId();
            for (Playlist_Song s : legacySongs) {
                // Legacy song ids are strings. A non-numeric id makes parseInt throw on the
                // calling thread, which stops the remaining playlists from being queued.
                songIds.add(Integer.parseInt(s.realmGet$songId()));
            }

            AsyncTask.execute(()->{
                com.eldenix.android.guitarchord.db.model.Playlist p = new com.eldenix.android.guitarchord.db.model.Playlist();
                p.name = title;
                p.description = content;
                p.staff_pick = 0;
                // The legacy id is kept so the SongPlaylist rows below can reference the playlist,
                // and so a second run collides with the same id.
                p.id = id;
                p.created_at = new Date();
                try {
                    // The playlist row is inserted before its song links. A
                    // SQLiteConstraintException from either insert is taken to mean the playlist
                    // already exists, and is only logged.
                    DB.db.playlistDao().insertPlaylists(p);

                    ArrayList<SongPlaylist> songPlaylists = new ArrayList<>();
                    for (Integer sId : songIds) {
                        SongPlaylist sp = new SongPlaylist();
                        sp.playlist_id = id;
                        sp.song_id = sId;
                        sp.created_at = new Date();
                        songPlaylists.add(sp);
                    }
                    DB.db.songPlaylistDao().insertSongPlaylists(songPlaylists);
                    Log.d(TAG, "Migrated playlist " + p.name + " with " + songPlaylists.size() + " songs (id="+id+")");
                } catch (SQLiteConstraintException se) {
                    Log.e(TAG, "Playlist ID already exists: " + id);
                } catch (Exception e){
                    // Any other failure is reported to Crashlytics and logged. Other playlists
                    // still migrate, because each runs in its own task.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Log.e(TAG, "Failed to migrate legacy playlists");
                }
            });
        }
    }

    /**
     * Songs already in the Room song table get favorited_at set to the migration time. Ids not
     * found there are stored in the "remainingFavoriteSongIds" set of the "migrate-data"
     * preferences. That set is written even when empty, replacing any earlier value.
     */
    private static void migrateFavorites(Context context) {
        RealmList<Song> legacyFavorites = Song.getFavoriteSongs();

        Log.d(TAG, "legacy favorite songs: " + legacyFavorites.size());
        ArrayList<String> legacyIds = new ArrayList<>();
        for (Song s : legacyFavorites) {
            // Only the id strings cross to the background task, not the Realm objects.
            legacyIds.add(s.realmGet$songId());
        }

        AsyncTask.execute(()->{
            Set<String> remainingSongIds = new HashSet<>();
            for (String lId : legacyIds) {
                int songId = Integer.parseInt(lId);
                com.eldenix.android.guitarchord.db.model.Song existing = DB.db.songDao().getById(songId);
                if (existing != null) {
                    existing.favorited_at = new Date();
                    DB.db.songDao().updateSongs(existing);
                } else {
                    remainingSongIds.add(lId);
                }
            }
            context.getSharedPreferences("migrate-data", Context.MODE_PRIVATE).edit()
                    .putStringSet("remainingFavoriteSongIds", remainingSongIds)
                    .apply();
            Log.d(TAG, "Migrated " + legacyFavorites.size() + " favorite songs, remaining: " + remainingSongIds.size());
        });
    }


    /**
     * Copies each transposed song's changeTone into user_transpose of the matching Room song.
     * Songs absent from the Room table are skipped.
     */
    private static void migrateTransposeSettings() {
        RealmList<Song> legacyTransposes = Song.getTransposedSongs();
        Log.d(TAG, "legacy transpose songs: " + legacyTransposes.size());

        ArrayList<String> legacyIds = new ArrayList<>();
        Map<String, Integer> changeToneBySongId = new HashMap<>();
        for (Song s : legacyTransposes) {
            legacyIds.add(s.realmGet$songId());
            // If the same song id appears twice, the map keeps the later changeTone.
            changeToneBySongId.put(s.realmGet$songId(), s.realmGet$changeTone());
        }

        AsyncTask.execute(() -> {
            for (String lId : legacyIds) {
                int songId = Integer.parseInt(lId);
                com.eldenix.android.guitarchord.db.model.Song existing = DB.db.songDao().getById(songId);
                if (existing != null) {
                    existing.user_transpose = changeToneBySongId.get(lId);
                    // The null check protects the unboxing comparison. A negative shift is wrapped
                    // by adding 12 once: -2 becomes 10 and 3 stays 3, but -15 would become -3 and
                    // stay negative.
                    if (existing.user_transpose != null &&
                            existing.user_transpose < 0) {
                        existing.user_transpose += 12;
                    }
                    DB.db.songDao().updateSongs(existing);
                }
            }
            Log.d(TAG, "Migrated " + legacyTransposes.size() + " transpose songs");
        });
    }

    /**
     * Copies each recent view's lastView date into last_viewed_at of the matching Room song. Views
     * of songs missing from the Room table are dropped, not kept for later as favourites are.
     */
    private static void migrateLastViews() {
        List<RecentView> legacyViews = RecentView.getListRecentView();
        Log.d(TAG, "legacy recent view: " + legacyViews.size());

        ArrayList<String> legacyIds = new ArrayList<>();
        Map<String, Date> legacyLastViews = new HashMap<>();
        for (RecentView rv : legacyViews) {
            legacyIds.add(rv.realmGet$songId());
            legacyLastViews.put(rv.realmGet$songId(), rv.realmGet$lastView());
        }

        AsyncTask.execute(()->{
            for (String lId : legacyIds) {
                int songId = Integer.parseInt(lId);
                com.eldenix.android.guitarchord.db.model.Song existing = DB.db.songDao().getById(songId);
                if (existing != null) {
                    existing.last_viewed_at = legacyLastViews.get(lId);
                    DB.db.songDao().updateSongs(existing);
                }
            }
            Log.d(TAG, "Migrated " + legacyViews.size() + " song views");
        });
    }

    private static void migrateUsers() {
        // Copies the single legacy user, if there is one, into Room. The fields are read on the
        // calling thread before the task starts.
        User user = User.getUserInfo();

        if (user == null) {
            // no user
            return;
        }

        Log.d(TAG, "Migrating existing user: " + user.realmGet$username());

        String username = user.realmGet$username();
        String email = user.realmGet$email();
        String password = user.realmGet$password();
        AsyncTask.execute(() -> {
            // The insert is skipped when Room already holds a user, so repeated runs neither add a
            // second user nor overwrite the existing one.
            com.eldenix.android.guitarchord.db.model.User currentUser = DB.db.userDao().getUser();
            if (currentUser != null) {
                Log.d(TAG, "There is a user already!");
                return;
            }
            com.eldenix.android.guitarchord.db.model.User cUser = new com.eldenix.android.guitarchord.db.model.User();
            cUser.username = username;
            cUser.email = email;
            cUser.password = password;
            DB.db.userDao().insertUser(cUser);
            Log.d(TAG, "Migrated user: " + cUser.username);
        });
    }
}
