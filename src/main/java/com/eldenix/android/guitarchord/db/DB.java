/*
 * Owns the app-wide AppDatabase in the static field db and prepares it. setupRoomDB checks whether
 * the database can be opened. If it cannot, it unpacks the bundled hac_lite resource, lets Room
 * copy it in through createFromFile, checks that chords and songs are present, then closes and
 * deletes the unpacked copy. Both paths then open the database with MIGRATION_1_2 registered.
 * setupRoomDBOnlyIfAvailable only opens an existing database. Failures are reported to
 * Crashlytics, and in setupRoomDB they also leave db null and set MyApplication.initDBSuccess to
 * false.
 */
package com.eldenix.android.guitarchord.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldenix.android.guitarchord.MyApplication;
import com.eldenix.android.guitarchord.R;
import com.eldenix.android.guitarchord.db.model.Chord;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.utils.Helpers;

import java.io.File;
import java.util.List;

public class DB {

    private static final String TAG = DB.class.getName();

    public static final String DB_NAME = "hac_lite.db";

    /**
     * Null until a setup method succeeds, so callers must check it before use.
     */
    public static AppDatabase db;
    /**
     * This is only appended to here, so it grows with each seeding attempt in the process.
     */
    public static StringBuilder debugLog = new StringBuilder();
    /**
     * Adds two nullable integer columns to tbl_songs. A "duplicate column name" error is ignored,
     * so the step still passes on a file that already has a column. Any other SQLite error is
     * rethrown and aborts the migration, while other exceptions are only reported.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE \"tbl_songs\" ADD COLUMN \"user_transpose\" integer;");
            } catch (SQLiteException e) {
                String message = e.getMessage();
                if (message != null && message.contains("duplicate column name")) {
                    // ignore.
                } else {
                    throw e;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            try {
                db.execSQL("ALTER TABLE \"tbl_songs\" ADD COLUMN \"user_speed\" integer;");
            } catch (SQLiteException e) {
                String message = e.getMessage();
                if (message != null && message.contains("duplicate column name")) {
                    // ignore.
                } else {
                    throw e;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    };

    private static AppDatabase buildWithMigrations(RoomDatabase.Builder<AppDatabase> builder) {
        // Both ways of opening the database go through here, so the migration is always
        // registered.
        return builder.addMigrations(MIGRATION_1_2).build();
    }

    // Check db existence
    private static boolean checkDataBase(Context context) {

        // If openDatabase throws, checkDB stays null and the result is false; after a successful
        // open, the reference stays non-null even though it is closed.
        SQLiteDatabase checkDB = null;
        try {
            String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
            checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            // database does't exist yet.
            Log.d(TAG, "Database not exists yet");
        }

        return checkDB != null;

    }

    public static void setupRoomDBOnlyIfAvailable(Context context) {
        try {
            if (checkDataBase(context)) {
                // Unlike the seeding builder, this one does not allow main-thread queries.
                db = buildWithMigrations(Room.databaseBuilder(context, AppDatabase.class, DB.DB_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void setupRoomDB(Context context) {

        try {
            boolean dbExists = checkDataBase(context);

            if (!dbExists) {
                Log.d(TAG, "Seeding DB...");

                String path = new File(context.getFilesDir(), DB.DB_NAME)
                        .getAbsolutePath();
                // Each debug entry is keyed by a letter: p path, e existed, d delete result (s or
                // f), u unpacked, r readable, l length.
                debugLog.append("p: ").append(path).append("\n");

                File dbFile = new File(path);
                debugLog.append("e: ").append(dbFile.exists()).append("\n");

                // A file left by an earlier attempt is removed before unpacking; a failed delete
                // is only logged.
                if (dbFile.exists()) {
                    boolean deleted = dbFile.delete();
                    if (deleted) {
                        debugLog.append("d: s").append("\n");
                    } else {
                        debugLog.append("d: f").append("\n");
                    }

                }

                int resId = R.raw.hac_lite;
                debugLog.append("resId: ").append(resId).append("\n");

                // The unpack result is only logged; a failed unpack shows up later as an exception
                // or an empty database.
                boolean unpacked = Helpers.unpackZip(context, resId, debugLog);

                debugLog.append("u: ").append(unpacked).append("\n");
                debugLog.append("r: ").append(dbFile.canRead()).append("\n");
                debugLog.append("l: ").append(dbFile.length()).append("\n");


                // Main-thread queries are allowed because the checks below run on the calling
                // thread.
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(
                        context, AppDatabase.class, DB.DB_NAME
                ).createFromFile(dbFile).allowMainThreadQueries();

                db = buildWithMigrations(builder);

                // Room opens the database, and so copies the seed file, on the first query; these
                // two reads both trigger the copy and check its contents.
                List<Chord> chords = db.chordDao().getOne();
                List<Song> songs = db.songDao().getRandomSongs();
                // If either table comes back empty, the copied database is deleted so the next
                // setup tries seeding again; both outcomes throw, and the outer catch handles
                // them.
                if (chords.size() == 0 || songs.size() == 0) {
                    // db is empty (generated empty).
                    db.close();
                    db = null;
                    // delete the file
                    String myPath = context.getApplicationInfo().dataDir + "/databases";
                    File f = new File(myPath, DB.DB_NAME);
                    boolean deleted = f.delete();

                    if (deleted) {
                        throw new DBSeedEmptyException("DB is created but empty. Reset.");
                    } else {
                        throw new DBSeedFailToResetException("DB is created empty, also fail to reset");
                    }

                }
                // The seeding instance is closed before its source file is deleted and before the
                // database is reopened below without createFromFile.
                db.close();
                db = null;
                try {
                    Log.d(TAG, "Cleaning up DB seed...");
                    dbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "Error while trying to cleanup DB");
                }

            } else {
                Log.d(TAG, "DB is available. Use it.");
            }

            // Set database
            db = buildWithMigrations(Room.databaseBuilder(context, AppDatabase.class, DB.DB_NAME));
        } catch (Exception e) {
            // Any failure, including the empty-seed exceptions above, marks initialization as
            // failed instead of crashing, and leaves db closed and null.
            if (db != null) {
                db.close();
            }
            db = null;
            // Only failure sets this flag; success leaves it unchanged here.
            MyApplication.initDBSuccess = false;
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error while trying to seed DB");
        }

    }


}
