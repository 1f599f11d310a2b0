/*
 * Declares the Room database: fifteen entity classes, each mapped to a table, and fifteen abstract
 * DAO accessors. Room generates the concrete subclass, and callers reach the tables only through
 * these DAOs, for example DB.db.chordDao(). The schema is at version 2, so a file created at
 * version 1 can only be opened with a migration, which DB registers as MIGRATION_1_2. The
 * Converters class lets entities keep Date fields, stored as Long timestamps.
 */
package com.eldenix.android.guitarchord.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.eldenix.android.guitarchord.db.dao.ArtistDao;
import com.eldenix.android.guitarchord.db.dao.ChordAliasDao;
import com.eldenix.android.guitarchord.db.dao.ChordDao;
import com.eldenix.android.guitarchord.db.dao.GenreDao;
import com.eldenix.android.guitarchord.db.dao.PerformSingerDao;
import com.eldenix.android.guitarchord.db.dao.PlaylistDao;
import com.eldenix.android.guitarchord.db.dao.RhythmDao;
import com.eldenix.android.guitarchord.db.dao.SongAuthorDao;
import com.eldenix.android.guitarchord.db.dao.SongDao;
import com.eldenix.android.guitarchord.db.dao.SongGenreDao;
import com.eldenix.android.guitarchord.db.dao.SongPerformDao;
import com.eldenix.android.guitarchord.db.dao.SongPlaylistDao;
import com.eldenix.android.guitarchord.db.dao.SongRhythmDao;
import com.eldenix.android.guitarchord.db.dao.UserDao;
import com.eldenix.android.guitarchord.db.dao.VersionDao;
import com.eldenix.android.guitarchord.db.model.Artist;
import com.eldenix.android.guitarchord.db.model.Chord;
import com.eldenix.android.guitarchord.db.model.ChordAlias;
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

/**
 * Changing any entity means raising this version and registering a Migration for the new step, as
 * DB does for the step from 1 to 2. Without a matching migration, Room cannot open a database file
 * created at an older version.
 */
@Database(

        entities = {
                Chord.class,
                Artist.class,
                ChordAlias.class,
                Song.class,
                SongAuthor.class,
                SongPerform.class,
                PerformSinger.class,
                Genre.class,
                SongGenre.class,
                Playlist.class,
                SongPlaylist.class,
                User.class,
                Rhythm.class,
                SongRhythm.class,
                Version.class,
        },
        version = 2
)
@TypeConverters({Converters.class}) abstract
public class AppDatabase extends RoomDatabase {
    // Room implements each accessor below in its generated subclass, so no code is written for
    // them here.
    public abstract ChordDao chordDao();

    public abstract SongDao songDao();

    public abstract ChordAliasDao chordAliasDao();

    public abstract SongAuthorDao songAuthorDao();

    public abstract ArtistDao artistDao();

    public abstract SongPerformDao songPerformDao();

    public abstract PerformSingerDao performSingerDao();

    public abstract GenreDao genreDao();

    public abstract SongGenreDao songGenreDao();

    public abstract PlaylistDao playlistDao();

    public abstract SongPlaylistDao songPlaylistDao();

    public abstract RhythmDao rhythmDao();

    public abstract SongRhythmDao songRhythmDao();

    public abstract UserDao userDao();

    public abstract VersionDao versionDao();
}
