/*
 * Builds and runs the app's local SQLite database through Room. createOpenHelper hands the
 * platform helper a RoomOpenHelper whose delegate creates the fifteen tables and their five unique
 * indexes, drops them all on a destructive migration, and on open checks that every table's
 * columns and indexes match what the entity classes expect. createInvalidationTracker registers
 * the same fifteen table names so observers are told when rows change, and clearAllTables empties
 * them in one transaction. Each DAO accessor creates its implementation once, passing this
 * database in, and caches it in a volatile field so every caller shares one instance.
 */
package com.eldenix.android.guitarchord.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.eldenix.android.guitarchord.db.dao.ArtistDao;
import com.eldenix.android.guitarchord.db.dao.ArtistDao_Impl;
import com.eldenix.android.guitarchord.db.dao.ChordAliasDao;
import com.eldenix.android.guitarchord.db.dao.ChordAliasDao_Impl;
import com.eldenix.android.guitarchord.db.dao.ChordDao;
import com.eldenix.android.guitarchord.db.dao.ChordDao_Impl;
import com.eldenix.android.guitarchord.db.dao.GenreDao;
import com.eldenix.android.guitarchord.db.dao.GenreDao_Impl;
import com.eldenix.android.guitarchord.db.dao.PerformSingerDao;
import com.eldenix.android.guitarchord.db.dao.PerformSingerDao_Impl;
import com.eldenix.android.guitarchord.db.dao.PlaylistDao;
import com.eldenix.android.guitarchord.db.dao.PlaylistDao_Impl;
import com.eldenix.android.guitarchord.db.dao.RhythmDao;
import com.eldenix.android.guitarchord.db.dao.RhythmDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongAuthorDao;
import com.eldenix.android.guitarchord.db.dao.SongAuthorDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongDao;
import com.eldenix.android.guitarchord.db.dao.SongDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongGenreDao;
import com.eldenix.android.guitarchord.db.dao.SongGenreDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongPerformDao;
import com.eldenix.android.guitarchord.db.dao.SongPerformDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongPlaylistDao;
import com.eldenix.android.guitarchord.db.dao.SongPlaylistDao_Impl;
import com.eldenix.android.guitarchord.db.dao.SongRhythmDao;
import com.eldenix.android.guitarchord.db.dao.SongRhythmDao_Impl;
import com.eldenix.android.guitarchord.db.dao.UserDao;
import com.eldenix.android.guitarchord.db.dao.UserDao_Impl;
import com.eldenix.android.guitarchord.db.dao.VersionDao;
import com.eldenix.android.guitarchord.db.dao.VersionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database used at runtime. The SQL strings in createAllTables, the expected TableInfo
 * values in onValidateSchema, the table list in createInvalidationTracker and the statements in
 * dropAllTables and clearAllTables describe the same schema. A change to a table has to be made in
 * all of them, or validation fails the next time the database opens.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, one field per DAO type. Each starts null and is set at most once by its
   * accessor. The fields are volatile so that a thread taking the unlocked fast path in an
   * accessor sees a fully constructed object and never a half-built one.
   */
  private volatile ChordDao _chordDao;

  private volatile ChordAliasDao _chordAliasDao;

  private volatile SongDao _songDao;

  private volatile PlaylistDao _playlistDao;

  private volatile SongPlaylistDao _songPlaylistDao;

  private volatile ArtistDao _artistDao;

  private volatile GenreDao _genreDao;

  private volatile SongGenreDao _songGenreDao;

  private volatile SongAuthorDao _songAuthorDao;

  private volatile SongPerformDao _songPerformDao;

  private volatile PerformSingerDao _performSingerDao;

  private volatile RhythmDao _rhythmDao;

  private volatile SongRhythmDao _songRhythmDao;

  private volatile UserDao _userDao;

  private volatile VersionDao _versionDao;

  /**
   * Called by Room when the database is built. It returns the helper that opens the file and
   * routes create, upgrade and open events to the delegate below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to choose between creating, migrating or recreating. The two
    // strings given after the delegate are the identity hash and the legacy hash. RoomOpenHelper
    // checks them against the row in room_master_table, and they must stay equal to the value
    // inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Chords are keyed by their text name, so a second chord with an existing name hits the
        // primary key rather than making a new row. Only the name column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_chords` (`name` TEXT NOT NULL, `note` TEXT, `tone` TEXT, `details` TEXT, PRIMARY KEY(`name`))");
        // The composite key allows one alias to point at several names, and one name to have
        // several aliases, but each alias/name pair can be stored once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_chords_aliases` (`alias` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`alias`, `name`))");
        // The song id is a plain INTEGER primary key with no AUTOINCREMENT, so ids come from the
        // values inserted. A freed id can be handed out again. Only _title and _lyric are
        // required; the timestamps, rating and per-user transpose/speed columns may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs` (`id` INTEGER NOT NULL, `_title` TEXT NOT NULL, `_lyric` TEXT NOT NULL, `_searchable` TEXT, `_karaoke` TEXT, `favorited_at` INTEGER, `updated_at` INTEGER, `last_viewed_at` INTEGER, `favorite_sync` INTEGER, `rating_star` INTEGER, `rating_total` INTEGER, `user_transpose` INTEGER, `user_speed` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT means SQLite never reuses a playlist id, even after the row is deleted.
        // created_at and staff_pick must be given, while deleted_at stays NULL for a playlist that
        // hasn't been marked deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `deleted_at` INTEGER, `staff_pick` INTEGER NOT NULL)");
        // Link table between playlists and songs, with its own surrogate id. No foreign keys are
        // declared, so the database doesn't check that playlist_id or song_id exist in their
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `song_id` INTEGER NOT NULL, `created_at` INTEGER, `playlist_sync` INTEGER)");
        // Uniqueness is enforced here, not by the primary key. Adding song 5 to playlist 3 twice
        // makes the second insert violate this index. What happens then depends on the conflict
        // strategy the DAO uses.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_playlist_id_song_id` ON `tbl_songs_playlists` (`playlist_id`, `song_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_artists` (`id` INTEGER NOT NULL, `name` TEXT, `name_ascii` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_genres` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Song/genre link rows, one per pair. The unique index on the next line rejects a repeated
        // pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs_genres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `genre_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_song_id_genre_id` ON `tbl_songs_genres` (`song_id`, `genre_id`)");
        // Links songs to artists as authors. The index on the next line allows each song/artist
        // pair once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs_authors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `artist_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_song_id_artist_id` ON `tbl_songs_authors` (`song_id`, `artist_id`)");
        // Performances of a song, with an optional key and link. Unlike the other link tables
        // there is no unique index, so a song can have any number of performance rows, including
        // identical ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs_performs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `key` TEXT, `link` TEXT)");
        // Links each performance row to singer ids. The unique index below stops the same singer
        // from being attached to one performance twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_performs_singers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `perform_id` INTEGER NOT NULL, `singer_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_perform_id_singer_id` ON `tbl_performs_singers` (`perform_id`, `singer_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_rhythms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Song/rhythm link table. Its unique index name follows a different pattern from the
        // others. onValidateSchema expects exactly this name, so renaming it here means renaming
        // it there too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_songs_rhythms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `rhythm_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `song_id_rhythm_id_unique` ON `tbl_songs_rhythms` (`song_id`, `rhythm_id`)");
        // Only password is NOT NULL in the users table; username, email, name and avatar may all
        // be NULL. The id autoincrements like the other surrogate keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `email` TEXT, `password` TEXT NOT NULL, `name` TEXT, `avatar` TEXT)");
        // One row per version number, since version is the primary key. last_updated is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_versions` (`version` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL, PRIMARY KEY(`version`))");
        // Room's bookkeeping table. RoomOpenHelper reads it on open to confirm the file was built
        // for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, overwriting any earlier hash. The
        // hash literal must match the identity hash passed to RoomOpenHelper, or the next open
        // reports a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6ca41c352facea92015ba43011786cf')");
      }

      // Used when Room recreates the database instead of migrating it; createAllTables runs
      // afterwards. The IF EXISTS clauses let it run on a file where some tables were never
      // created. SQLite drops each table's indexes along with it. room_master_table is left in
      // place, and the later insert replaces its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tbl_chords`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_chords_aliases`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_playlists`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs_playlists`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_artists`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_genres`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs_genres`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs_authors`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs_performs`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_performs_singers`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_rhythms`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_songs_rhythms`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_users`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_versions`");
        // The inherited callback list may be unset when no callbacks were registered, so each
        // forwarding loop checks for null first. Callbacks run in registration order, and only
        // after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a newly created file, after createAllTables. It only forwards the event to
      // the registered callbacks, for example to seed rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation, migration and validation have succeeded.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the invalidation tracker is set up. The callbacks run last,
        // so by the time they run the database and tracker are ready and their queries go through
        // a fully opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration runs, this removes the triggers Room uses to keep full-text tables in
      // sync. The shadow-table map in createInvalidationTracker is empty, so this schema has no
      // such tables and nothing is expected to be dropped.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to rebuild after a migration, because no full-text triggers exist for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn: it builds the expected TableInfo, reads the actual one from the
      // file with TableInfo.read and compares the two. The first table that differs returns a
      // failed result, and later tables aren't checked. For example, if tbl_songs lacks
      // user_speed, the result names tbl_songs, and its Found part lists twelve columns where
      // Expected lists thirteen.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, whether it is NOT NULL, its 1-based
        // position in the primary key (0 when not part of it), a default value (null here, since
        // the CREATE statements set none) and where the definition came from.
        final HashMap<String, TableInfo.Column> _columnsTblChords = new HashMap<String, TableInfo.Column>(4);
        _columnsTblChords.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblChords.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblChords.put("tone", new TableInfo.Column("tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblChords.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblChords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblChords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblChords = new TableInfo("tbl_chords", _columnsTblChords, _foreignKeysTblChords, _indicesTblChords);
        final TableInfo _existingTblChords = TableInfo.read(_db, "tbl_chords");
        // equals compares the column map, foreign keys and indices. Any NOT NULL flag, type or key
        // position that differs from the file makes the check fail.
        if (!_infoTblChords.equals(_existingTblChords)) {
          // The message names the table and its entity class, then prints both descriptions, so
          // the exception Room raises shows what differs.
          return new RoomOpenHelper.ValidationResult(false, "tbl_chords(com.eldenix.android.guitarchord.db.model.Chord).\n"
                  + " Expected:\n" + _infoTblChords + "\n"
                  + " Found:\n" + _existingTblChords);
        }
        final HashMap<String, TableInfo.Column> _columnsTblChordsAliases = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 follow the order of PRIMARY KEY(alias, name) in createAllTables.
        // Swapping them in only one place makes validation fail.
        _columnsTblChordsAliases.put("alias", new TableInfo.Column("alias", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblChordsAliases.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblChordsAliases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblChordsAliases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblChordsAliases = new TableInfo("tbl_chords_aliases", _columnsTblChordsAliases, _foreignKeysTblChordsAliases, _indicesTblChordsAliases);
        final TableInfo _existingTblChordsAliases = TableInfo.read(_db, "tbl_chords_aliases");
        if (!_infoTblChordsAliases.equals(_existingTblChordsAliases)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_chords_aliases(com.eldenix.android.guitarchord.db.model.ChordAlias).\n"
                  + " Expected:\n" + _infoTblChordsAliases + "\n"
                  + " Found:\n" + _existingTblChordsAliases);
        }
        // The capacity of 13 equals the number of song columns added below.
        final HashMap<String, TableInfo.Column> _columnsTblSongs = new HashMap<String, TableInfo.Column>(13);
        // Position 1 marks id as the only primary key column. Every other song column uses 0.
        _columnsTblSongs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("_title", new TableInfo.Column("_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("_lyric", new TableInfo.Column("_lyric", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("_searchable", new TableInfo.Column("_searchable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("_karaoke", new TableInfo.Column("_karaoke", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("favorited_at", new TableInfo.Column("favorited_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("last_viewed_at", new TableInfo.Column("last_viewed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("favorite_sync", new TableInfo.Column("favorite_sync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("rating_star", new TableInfo.Column("rating_star", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("rating_total", new TableInfo.Column("rating_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("user_transpose", new TableInfo.Column("user_transpose", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongs.put("user_speed", new TableInfo.Column("user_speed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblSongs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblSongs = new TableInfo("tbl_songs", _columnsTblSongs, _foreignKeysTblSongs, _indicesTblSongs);
        final TableInfo _existingTblSongs = TableInfo.read(_db, "tbl_songs");
        if (!_infoTblSongs.equals(_existingTblSongs)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs(com.eldenix.android.guitarchord.db.model.Song).\n"
                  + " Expected:\n" + _infoTblSongs + "\n"
                  + " Found:\n" + _existingTblSongs);
        }
        // Expected shape of tbl_playlists. created_at and staff_pick are flagged NOT NULL to match
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTblPlaylists = new HashMap<String, TableInfo.Column>(6);
        _columnsTblPlaylists.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPlaylists.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPlaylists.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPlaylists.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPlaylists.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPlaylists.put("staff_pick", new TableInfo.Column("staff_pick", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblPlaylists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblPlaylists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblPlaylists = new TableInfo("tbl_playlists", _columnsTblPlaylists, _foreignKeysTblPlaylists, _indicesTblPlaylists);
        final TableInfo _existingTblPlaylists = TableInfo.read(_db, "tbl_playlists");
        if (!_infoTblPlaylists.equals(_existingTblPlaylists)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_playlists(com.eldenix.android.guitarchord.db.model.Playlist).\n"
                  + " Expected:\n" + _infoTblPlaylists + "\n"
                  + " Found:\n" + _existingTblPlaylists);
        }
        final HashMap<String, TableInfo.Column> _columnsTblSongsPlaylists = new HashMap<String, TableInfo.Column>(5);
        _columnsTblSongsPlaylists.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPlaylists.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPlaylists.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPlaylists.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPlaylists.put("playlist_sync", new TableInfo.Column("playlist_sync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongsPlaylists = new HashSet<TableInfo.ForeignKey>(0);
        // Sized for the one unique index this table carries. Tables with no index use an empty
        // set, and the set's contents are part of the comparison.
        final HashSet<TableInfo.Index> _indicesTblSongsPlaylists = new HashSet<TableInfo.Index>(1);
        // The index must exist in the file with this exact name, be unique, and cover playlist_id
        // then song_id in that order. A different name or column order counts as a mismatch.
        _indicesTblSongsPlaylists.add(new TableInfo.Index("unique_playlist_id_song_id", true, Arrays.asList("playlist_id","song_id")));
        final TableInfo _infoTblSongsPlaylists = new TableInfo("tbl_songs_playlists", _columnsTblSongsPlaylists, _foreignKeysTblSongsPlaylists, _indicesTblSongsPlaylists);
        final TableInfo _existingTblSongsPlaylists = TableInfo.read(_db, "tbl_songs_playlists");
        if (!_infoTblSongsPlaylists.equals(_existingTblSongsPlaylists)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs_playlists(com.eldenix.android.guitarchord.db.model.SongPlaylist).\n"
                  + " Expected:\n" + _infoTblSongsPlaylists + "\n"
                  + " Found:\n" + _existingTblSongsPlaylists);
        }
        // Both text columns of tbl_artists are nullable, so only id is flagged NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTblArtists = new HashMap<String, TableInfo.Column>(3);
        _columnsTblArtists.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblArtists.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblArtists.put("name_ascii", new TableInfo.Column("name_ascii", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblArtists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblArtists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblArtists = new TableInfo("tbl_artists", _columnsTblArtists, _foreignKeysTblArtists, _indicesTblArtists);
        final TableInfo _existingTblArtists = TableInfo.read(_db, "tbl_artists");
        if (!_infoTblArtists.equals(_existingTblArtists)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_artists(com.eldenix.android.guitarchord.db.model.Artist).\n"
                  + " Expected:\n" + _infoTblArtists + "\n"
                  + " Found:\n" + _existingTblArtists);
        }
        // Expected shape of tbl_genres, in which name must not be NULL.
        final HashMap<String, TableInfo.Column> _columnsTblGenres = new HashMap<String, TableInfo.Column>(2);
        _columnsTblGenres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblGenres.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblGenres = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblGenres = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblGenres = new TableInfo("tbl_genres", _columnsTblGenres, _foreignKeysTblGenres, _indicesTblGenres);
        final TableInfo _existingTblGenres = TableInfo.read(_db, "tbl_genres");
        if (!_infoTblGenres.equals(_existingTblGenres)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_genres(com.eldenix.android.guitarchord.db.model.Genre).\n"
                  + " Expected:\n" + _infoTblGenres + "\n"
                  + " Found:\n" + _existingTblGenres);
        }
        final HashMap<String, TableInfo.Column> _columnsTblSongsGenres = new HashMap<String, TableInfo.Column>(3);
        _columnsTblSongsGenres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsGenres.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsGenres.put("genre_id", new TableInfo.Column("genre_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongsGenres = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblSongsGenres = new HashSet<TableInfo.Index>(1);
        // Matches the unique index on song_id then genre_id created for tbl_songs_genres.
        _indicesTblSongsGenres.add(new TableInfo.Index("unique_song_id_genre_id", true, Arrays.asList("song_id","genre_id")));
        final TableInfo _infoTblSongsGenres = new TableInfo("tbl_songs_genres", _columnsTblSongsGenres, _foreignKeysTblSongsGenres, _indicesTblSongsGenres);
        final TableInfo _existingTblSongsGenres = TableInfo.read(_db, "tbl_songs_genres");
        if (!_infoTblSongsGenres.equals(_existingTblSongsGenres)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs_genres(com.eldenix.android.guitarchord.db.model.SongGenre).\n"
                  + " Expected:\n" + _infoTblSongsGenres + "\n"
                  + " Found:\n" + _existingTblSongsGenres);
        }
        final HashMap<String, TableInfo.Column> _columnsTblSongsAuthors = new HashMap<String, TableInfo.Column>(3);
        _columnsTblSongsAuthors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsAuthors.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsAuthors.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongsAuthors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblSongsAuthors = new HashSet<TableInfo.Index>(1);
        // Matches unique_song_id_artist_id. Without it, duplicate author links would be possible
        // and validation would also fail.
        _indicesTblSongsAuthors.add(new TableInfo.Index("unique_song_id_artist_id", true, Arrays.asList("song_id","artist_id")));
        final TableInfo _infoTblSongsAuthors = new TableInfo("tbl_songs_authors", _columnsTblSongsAuthors, _foreignKeysTblSongsAuthors, _indicesTblSongsAuthors);
        final TableInfo _existingTblSongsAuthors = TableInfo.read(_db, "tbl_songs_authors");
        if (!_infoTblSongsAuthors.equals(_existingTblSongsAuthors)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs_authors(com.eldenix.android.guitarchord.db.model.SongAuthor).\n"
                  + " Expected:\n" + _infoTblSongsAuthors + "\n"
                  + " Found:\n" + _existingTblSongsAuthors);
        }
        final HashMap<String, TableInfo.Column> _columnsTblSongsPerforms = new HashMap<String, TableInfo.Column>(4);
        _columnsTblSongsPerforms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPerforms.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPerforms.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsPerforms.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongsPerforms = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set is expected here because tbl_songs_performs has no index. Adding one
        // in createAllTables requires adding it here too.
        final HashSet<TableInfo.Index> _indicesTblSongsPerforms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblSongsPerforms = new TableInfo("tbl_songs_performs", _columnsTblSongsPerforms, _foreignKeysTblSongsPerforms, _indicesTblSongsPerforms);
        final TableInfo _existingTblSongsPerforms = TableInfo.read(_db, "tbl_songs_performs");
        if (!_infoTblSongsPerforms.equals(_existingTblSongsPerforms)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs_performs(com.eldenix.android.guitarchord.db.model.SongPerform).\n"
                  + " Expected:\n" + _infoTblSongsPerforms + "\n"
                  + " Found:\n" + _existingTblSongsPerforms);
        }
        final HashMap<String, TableInfo.Column> _columnsTblPerformsSingers = new HashMap<String, TableInfo.Column>(3);
        _columnsTblPerformsSingers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPerformsSingers.put("perform_id", new TableInfo.Column("perform_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblPerformsSingers.put("singer_id", new TableInfo.Column("singer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblPerformsSingers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblPerformsSingers = new HashSet<TableInfo.Index>(1);
        // Matches the unique index on perform_id then singer_id.
        _indicesTblPerformsSingers.add(new TableInfo.Index("unique_perform_id_singer_id", true, Arrays.asList("perform_id","singer_id")));
        final TableInfo _infoTblPerformsSingers = new TableInfo("tbl_performs_singers", _columnsTblPerformsSingers, _foreignKeysTblPerformsSingers, _indicesTblPerformsSingers);
        final TableInfo _existingTblPerformsSingers = TableInfo.read(_db, "tbl_performs_singers");
        if (!_infoTblPerformsSingers.equals(_existingTblPerformsSingers)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_performs_singers(com.eldenix.android.guitarchord.db.model.PerformSinger).\n"
                  + " Expected:\n" + _infoTblPerformsSingers + "\n"
                  + " Found:\n" + _existingTblPerformsSingers);
        }
        // In tbl_rhythms, name and code are required text and id is the only key column.
        final HashMap<String, TableInfo.Column> _columnsTblRhythms = new HashMap<String, TableInfo.Column>(3);
        _columnsTblRhythms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRhythms.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRhythms.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblRhythms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblRhythms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblRhythms = new TableInfo("tbl_rhythms", _columnsTblRhythms, _foreignKeysTblRhythms, _indicesTblRhythms);
        final TableInfo _existingTblRhythms = TableInfo.read(_db, "tbl_rhythms");
        if (!_infoTblRhythms.equals(_existingTblRhythms)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_rhythms(com.eldenix.android.guitarchord.db.model.Rhythm).\n"
                  + " Expected:\n" + _infoTblRhythms + "\n"
                  + " Found:\n" + _existingTblRhythms);
        }
        final HashMap<String, TableInfo.Column> _columnsTblSongsRhythms = new HashMap<String, TableInfo.Column>(3);
        _columnsTblSongsRhythms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsRhythms.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSongsRhythms.put("rhythm_id", new TableInfo.Column("rhythm_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSongsRhythms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblSongsRhythms = new HashSet<TableInfo.Index>(1);
        // Uses the differently patterned index name song_id_rhythm_id_unique, exactly as created
        // above.
        _indicesTblSongsRhythms.add(new TableInfo.Index("song_id_rhythm_id_unique", true, Arrays.asList("song_id","rhythm_id")));
        final TableInfo _infoTblSongsRhythms = new TableInfo("tbl_songs_rhythms", _columnsTblSongsRhythms, _foreignKeysTblSongsRhythms, _indicesTblSongsRhythms);
        final TableInfo _existingTblSongsRhythms = TableInfo.read(_db, "tbl_songs_rhythms");
        if (!_infoTblSongsRhythms.equals(_existingTblSongsRhythms)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_songs_rhythms(com.eldenix.android.guitarchord.db.model.SongRhythm).\n"
                  + " Expected:\n" + _infoTblSongsRhythms + "\n"
                  + " Found:\n" + _existingTblSongsRhythms);
        }
        final HashMap<String, TableInfo.Column> _columnsTblUsers = new HashMap<String, TableInfo.Column>(6);
        _columnsTblUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUsers.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // password is the only NOT NULL column in tbl_users besides id, matching the CREATE
        // statement.
        _columnsTblUsers.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUsers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblUsers = new TableInfo("tbl_users", _columnsTblUsers, _foreignKeysTblUsers, _indicesTblUsers);
        final TableInfo _existingTblUsers = TableInfo.read(_db, "tbl_users");
        if (!_infoTblUsers.equals(_existingTblUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_users(com.eldenix.android.guitarchord.db.model.User).\n"
                  + " Expected:\n" + _infoTblUsers + "\n"
                  + " Found:\n" + _existingTblUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsTblVersions = new HashMap<String, TableInfo.Column>(2);
        // version is the sole primary key column at position 1, and last_updated is required.
        _columnsTblVersions.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblVersions.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblVersions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblVersions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblVersions = new TableInfo("tbl_versions", _columnsTblVersions, _foreignKeysTblVersions, _indicesTblVersions);
        final TableInfo _existingTblVersions = TableInfo.read(_db, "tbl_versions");
        if (!_infoTblVersions.equals(_existingTblVersions)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_versions(com.eldenix.android.guitarchord.db.model.Version).\n"
                  + " Expected:\n" + _infoTblVersions + "\n"
                  + " Found:\n" + _existingTblVersions);
        }
        // Reached only when all fifteen tables matched, which lets the open complete and onOpen
        // run.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6ca41c352facea92015ba43011786cf", "56e1854c52f3dd179de9fd9c3fedd074");
    // Builds the configuration for the platform helper from the context and database name that
    // Room was given. The RoomOpenHelper above becomes the callback that receives create, upgrade
    // and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the Room configuration chooses the concrete helper implementation, and this
    // method returns it unchanged.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The invalidation tracker watches these tables so observable queries can re-run when they
   * change. The shadow-table and view maps are empty because the schema has no full-text tables or
   * views. A table left off this list can't be observed.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_chords","tbl_chords_aliases","tbl_songs","tbl_playlists","tbl_songs_playlists","tbl_artists","tbl_genres","tbl_songs_genres","tbl_songs_authors","tbl_songs_performs","tbl_performs_singers","tbl_rhythms","tbl_songs_rhythms","tbl_users","tbl_versions");
  }

  /**
   * Deletes every row from every table while keeping the tables, indexes and Room's bookkeeping
   * row. It must not be called on the main thread; the assertion enforces this before any work
   * starts.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fifteen deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls everything back, so the tables are either all emptied
      // or all left as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_chords`");
      _db.execSQL("DELETE FROM `tbl_chords_aliases`");
      // DELETE does not reset SQLite's AUTOINCREMENT counters. If the last playlist had id 7, the
      // first playlist inserted after clearing still gets id 8. tbl_songs has no such counter and
      // can reuse low ids.
      _db.execSQL("DELETE FROM `tbl_songs`");
      _db.execSQL("DELETE FROM `tbl_playlists`");
      _db.execSQL("DELETE FROM `tbl_songs_playlists`");
      _db.execSQL("DELETE FROM `tbl_artists`");
      _db.execSQL("DELETE FROM `tbl_genres`");
      _db.execSQL("DELETE FROM `tbl_songs_genres`");
      _db.execSQL("DELETE FROM `tbl_songs_authors`");
      _db.execSQL("DELETE FROM `tbl_songs_performs`");
      _db.execSQL("DELETE FROM `tbl_performs_singers`");
      _db.execSQL("DELETE FROM `tbl_rhythms`");
      _db.execSQL("DELETE FROM `tbl_songs_rhythms`");
      _db.execSQL("DELETE FROM `tbl_users`");
      _db.execSQL("DELETE FROM `tbl_versions`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when a delete failed. The clean-up
      // steps below run in both cases.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when a caller's outer transaction is
      // still open, which also means the file isn't shrunk in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single ChordDao implementation, creating it on first use. The unlocked null check
   * keeps later calls free of locking. The second check inside synchronized stops two threads that
   * both saw null from building two instances.
   */
  @Override
  public ChordDao chordDao() {
    if (_chordDao != null) {
      return _chordDao;
    } else {
      // The lock is this database object. It is shared with every other DAO accessor here and with
      // anything else that synchronizes on the database instance.
      synchronized(this) {
        if(_chordDao == null) {
          _chordDao = new ChordDao_Impl(this);
        }
        return _chordDao;
      }
    }
  }

  /**
   * Same create-once caching as chordDao, for the chord alias DAO. It holds the same lock, so it
   * briefly waits if another DAO is being created at the same moment.
   */
  @Override
  public ChordAliasDao chordAliasDao() {
    if (_chordAliasDao != null) {
      return _chordAliasDao;
    } else {
      synchronized(this) {
        if(_chordAliasDao == null) {
          _chordAliasDao = new ChordAliasDao_Impl(this);
        }
        return _chordAliasDao;
      }
    }
  }

  /**
   * Lazily creates and caches the song DAO. The constructor receives this database, so the DAO
   * runs its queries through the connection and transactions opened above.
   */
  @Override
  public SongDao songDao() {
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }

  /**
   * Create-once accessor for the playlist DAO, using the same double-checked pattern and the
   * shared lock on this database.
   */
  @Override
  public PlaylistDao playlistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }

  /**
   * Returns the cached song/playlist link DAO, building it on first call. Later calls return the
   * same object without locking.
   */
  @Override
  public SongPlaylistDao songPlaylistDao() {
    if (_songPlaylistDao != null) {
      return _songPlaylistDao;
    } else {
      synchronized(this) {
        if(_songPlaylistDao == null) {
          _songPlaylistDao = new SongPlaylistDao_Impl(this);
        }
        return _songPlaylistDao;
      }
    }
  }

  /**
   * Create-once accessor for the artist DAO. The field is volatile, so the unlocked first check
   * never sees a partly built object.
   */
  @Override
  public ArtistDao artistDao() {
    if (_artistDao != null) {
      return _artistDao;
    } else {
      synchronized(this) {
        if(_artistDao == null) {
          _artistDao = new ArtistDao_Impl(this);
        }
        return _artistDao;
      }
    }
  }

  /**
   * Lazily builds the genre DAO the first time it is requested and hands out that same instance
   * afterwards.
   */
  @Override
  public GenreDao genreDao() {
    if (_genreDao != null) {
      return _genreDao;
    } else {
      synchronized(this) {
        if(_genreDao == null) {
          _genreDao = new GenreDao_Impl(this);
        }
        return _genreDao;
      }
    }
  }

  /**
   * Create-once accessor for the song/genre link DAO, guarded by the same lock as the other
   * accessors.
   */
  @Override
  public SongGenreDao songGenreDao() {
    if (_songGenreDao != null) {
      return _songGenreDao;
    } else {
      synchronized(this) {
        if(_songGenreDao == null) {
          _songGenreDao = new SongGenreDao_Impl(this);
        }
        return _songGenreDao;
      }
    }
  }

  /**
   * Returns the single song/author link DAO, created on first use with this database passed in.
   */
  @Override
  public SongAuthorDao songAuthorDao() {
    if (_songAuthorDao != null) {
      return _songAuthorDao;
    } else {
      synchronized(this) {
        if(_songAuthorDao == null) {
          _songAuthorDao = new SongAuthorDao_Impl(this);
        }
        return _songAuthorDao;
      }
    }
  }

  /**
   * Create-once accessor for the song performance DAO, following the same fast-path-then-lock
   * sequence.
   */
  @Override
  public SongPerformDao songPerformDao() {
    if (_songPerformDao != null) {
      return _songPerformDao;
    } else {
      synchronized(this) {
        if(_songPerformDao == null) {
          _songPerformDao = new SongPerformDao_Impl(this);
        }
        return _songPerformDao;
      }
    }
  }

  /**
   * Lazily creates the perform/singer link DAO and caches it in its volatile field for every later
   * caller.
   */
  @Override
  public PerformSingerDao performSingerDao() {
    if (_performSingerDao != null) {
      return _performSingerDao;
    } else {
      synchronized(this) {
        if(_performSingerDao == null) {
          _performSingerDao = new PerformSingerDao_Impl(this);
        }
        return _performSingerDao;
      }
    }
  }

  /**
   * Create-once accessor for the rhythm DAO. Concurrent first calls still produce one instance
   * because of the second null check under the lock.
   */
  @Override
  public RhythmDao rhythmDao() {
    if (_rhythmDao != null) {
      return _rhythmDao;
    } else {
      synchronized(this) {
        if(_rhythmDao == null) {
          _rhythmDao = new RhythmDao_Impl(this);
        }
        return _rhythmDao;
      }
    }
  }

  /**
   * Returns the cached song/rhythm link DAO, building it with this database the first time.
   */
  @Override
  public SongRhythmDao songRhythmDao() {
    if (_songRhythmDao != null) {
      return _songRhythmDao;
    } else {
      synchronized(this) {
        if(_songRhythmDao == null) {
          _songRhythmDao = new SongRhythmDao_Impl(this);
        }
        return _songRhythmDao;
      }
    }
  }

  /**
   * Create-once accessor for the user DAO, using the same double-checked locking on this database.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Lazily creates the version DAO. Like every accessor here, it returns the same instance for the
   * lifetime of this database object.
   */
  @Override
  public VersionDao versionDao() {
    if (_versionDao != null) {
      return _versionDao;
    } else {
      synchronized(this) {
        if(_versionDao == null) {
          _versionDao = new VersionDao_Impl(this);
        }
        return _versionDao;
      }
    }
  }
}
