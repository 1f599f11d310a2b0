/*
 * Builds a database file shaped like schema version 1 from the bundled zipped database and checks
 * that DB.setupRoomDBOnlyIfAvailable opens it with its song rows intact and the per-song transpose
 * and speed columns usable. writeVersionOneFile unpacks the archive into the files directory,
 * moves it to the database path, drops the chosen columns, marks song 101 favourite and sets
 * SQLite's user version to 1. The second test drops only user_speed, so the upgrade must cope with
 * a file that already has user_transpose.
 */
package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.utils.Helpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A version-1 database file, songs without the per-song transpose and speed, opens as version 2. */
@RunWith(RobolectricTestRunner.class)
public class RoomMigrationTest {
    private Context context;

    @Before
    public void setUp() {
        context = AppTestSupport.context();
        // Resets app state before each test, so each one opens the file it has just written.
        AppTestSupport.resetAppState();
    }

    @Test
    public void aVersionOneFileOpensWithTheNewColumnsAndItsRowsKept() {
        writeVersionOneFile("user_transpose", "user_speed");

        // Opening here runs the upgrade on the written file before any query reads it.
        DB.setupRoomDBOnlyIfAvailable(context);
        assertNotNull(DB.db);
        Song song = query(() -> DB.db.songDao().getById(101));
        assertEquals("Chiều Trên Phố Nhỏ", song.title);
        // favorited_at was set only in the written file, so a non-null value shows row data
        // survived the upgrade.
        assertNotNull(song.favorited_at);
        // The added column starts empty for existing rows.
        assertNull(song.user_transpose);
        assertEquals(10, (int) query(() -> DB.db.songDao().getAll().size()));

        // Writing and reading back both new columns shows Room maps them as real columns, not just
        // absent fields read as null.
        song.user_transpose = 2;
        song.user_speed = 3;
        query(() -> {
            DB.db.songDao().updateSongs(song);
            return null;
        });
        Song saved = query(() -> DB.db.songDao().getById(101));
        assertEquals(2, (int) saved.user_transpose);
        assertEquals(3, (int) saved.user_speed);
    }

    @Test
    public void aVersionOneFileThatAlreadyHasOneColumnStillOpens() {
        writeVersionOneFile("user_speed");

        DB.setupRoomDBOnlyIfAvailable(context);
        assertNotNull(DB.db);
        Song song = query(() -> DB.db.songDao().getById(101));
        assertTrue(song.favorited_at != null && song.user_speed == null);
    }

    /** The bundled database with the given song columns taken out, favourite 101, at version 1. */
    private void writeVersionOneFile(String... droppedColumns) {
        try {
            // Unpacks the bundled archive into the files directory, where the move below picks the
            // database up.
            assertTrue(Helpers.unpackZip(context, R.raw.hac_lite, new StringBuilder()));
            File file = context.getDatabasePath(DB.DB_NAME);
            // Creates the databases directory if missing, since Files.move does not create parent
            // directories.
            file.getParentFile().mkdirs();
            Files.move(new File(context.getFilesDir(), DB.DB_NAME).toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            for (String column : droppedColumns) {
                // Each named column is removed with SQLite's ALTER TABLE DROP COLUMN, leaving the
                // table as an older schema would have it.
                db.execSQL("ALTER TABLE tbl_songs DROP COLUMN " + column);
            }
            // Bound arguments set a fixed favourite time on song 101, which the tests read back as
            // proof the row survived.
            db.execSQL("UPDATE tbl_songs SET favorited_at = ? WHERE id = ?", new Object[]{1767225600000L, 101});
            // setVersion writes SQLite's user_version, which Room compares with its own schema
            // version to decide whether to migrate.
            db.setVersion(1);
            db.close();
        } catch (Exception e) {
            // Wraps checked failures so a setup problem fails the test directly.
            throw new AssertionError(e);
        }
    }
}
