/*
 * Stores songs, playlists and playlist entries in a SQLite database with three tables. When
 * storage is mounted, the database is a file on external storage in a folder chosen by the current
 * data source; otherwise it is the helper's own app database. Every public method first reopens
 * the shared db handle through openDatabase when it is null or closed, then runs one insert,
 * query, update or delete on it, and the handle stays open between calls unless a method closes
 * it. openDatabase also checks that playlist_detail_table has the music_ablum_name column, and
 * rebuilds that table empty when it does not. Writers escape text through SqlEscaper, readers map
 * rows back into SongInfo, SearchResult and PlaybackItem, and batched writes go between
 * beginTransaction and endTransaction.
 */
package com.android.musiconline.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.android.musiconline.config.DataSource;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All methods share the single db field, so calls on one instance act on the same handle. A method
 * that closes it makes the next call open a new one: insertPlaylist or countMusic with close true,
 * getAllMusic on a non-empty table, and either transaction method.
 */
public final class MusicDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Folder under the external storage root; the database lives in its database subfolder, or in
     * a per-source folder below that.
     */
    private final String rootDirName = ".musicDirPath";

    private final String TAG = "MusicDBHelper";

    /**
     * Name the framework helper gives its own app-private database, which is used only through the
     * getWritableDatabase fallbacks. It is separate from DATABASE_FILE_NAME, which is the file on
     * external storage.
     */
    private static final String DATABASE_NAME = "music_database";

    private final String DATABASE_FILE_NAME = "music_database.db";

    /**
     * Raising this would make the framework call onUpgrade, which does nothing, so the only schema
     * repair is the column check in openDatabase.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Stays null when the constructor found storage unmounted; openDatabase then uses
     * getWritableDatabase for the whole life of this instance.
     */
    private String dbDirPath;

    /**
     * Set by the first openDatabase call that takes the external path and reused afterwards, so
     * folder creation, file creation and table creation run at most once per instance.
     */
    private File dbFile;

    /**
     * Shared handle for all methods; null or closed means the next method reopens it through
     * openDatabase.
     */
    private SQLiteDatabase db;

    public MusicDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        dbFile = null;
        // Storage is checked only here. If it is unmounted now, nothing sets dbDirPath later, even
        // after storage mounts.
        if (!isStorageMounted()) {
            return;
        }

        // The data source is read once, so changing it in GlobalState later does not move an
        // existing helper; a new helper is needed to reach the other folder. Each of the three
        // named sources gets its own subfolder under database, so their data stays apart. Any
        // other source uses the database folder itself, e.g.
        // <external>/.musicDirPath/database/music_database.db.
        if (GlobalState.getInstance().getDataSource() == DataSource.DATA_KUWO) {
            dbDirPath = Environment.getExternalStorageDirectory() + "/"
                    + rootDirName + "/database/kuwo";
        } else if (GlobalState.getInstance().getDataSource() == DataSource.DATA_XIAMI) {
            dbDirPath = Environment.getExternalStorageDirectory() + "/"
                    + rootDirName + "/database/xiami";
        } else if (GlobalState.getInstance().getDataSource() == DataSource.DATA_DUOMI) {
            dbDirPath = Environment.getExternalStorageDirectory() + "/"
                    + rootDirName + "/database/duomi";
        } else {
            dbDirPath = Environment.getExternalStorageDirectory() + "/"
                    + rootDirName + "/database";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for the app-private database that getWritableDatabase opens; the external file
        // gets its tables from openDatabase instead.
        createTables(db);
    }

    /**
     * Shared by onCreate and openDatabase, so both storage locations get the same three tables.
     */
    private static void createTables(SQLiteDatabase db) {
        // The readers look these column names up by name, so renaming one means changing every
        // matching getColumnIndex call. No writer in this class sets music_url or the music_unkown
        // columns.
        db.execSQL("CREATE TABLE music_table (_id integer primary key autoincrement,music_id TEXT NOT NULL,music_name TEXT NOT NULL,music_url TEXT,music_logo_url TEXT,music_lrc_url TEXT,music_artist_id TEXT,music_artist_name TEXT,music_artist_logo_url TEXT,music_ablum_id TEXT,music_ablum_name TEXT,music_ablum_logo_url TEXT,music_path TEXT,music_unkown_1 TEXT,music_unkown_2 TEXT,music_unkown_3 TEXT)");
        // A playlist's _id is the value that playlist_detail_table rows hold in their TEXT
        // playlist_id column.
        db.execSQL("CREATE TABLE playlist_table (_id integer primary key autoincrement,playlist_name TEXT NOT NULL,playlist_count integer,playlist_desc TEXT,playlist_image_url TEXT)");
        // Must stay identical to the rebuild statement in openDatabase, or tables made on the two
        // paths would differ.
        db.execSQL("CREATE TABLE playlist_detail_table (_id integer primary key autoincrement,playlist_id TEXT,music_id TEXT,music_name TEXT NOT NULL,music_url TEXT,music_logo_url TEXT,music_lrc_url TEXT,music_artist_id TEXT,music_artist_name TEXT,music_artist_logo_url TEXT,music_ablum_id TEXT,music_ablum_name TEXT,music_ablum_logo_url TEXT,music_path TEXT,music_unkown_1 TEXT,music_unkown_2 TEXT,music_unkown_3 TEXT)");
    }

    /**
     * Empty, so a higher DATABASE_VERSION would leave existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
            int oldVersion, int newVersion) {
    }

    /**
     * Returns true only for MEDIA_MOUNTED. Removed, bad removal and every unhandled state such as
     * read-only give false. While the state is checking it sleeps and recurses, which blocks the
     * calling thread one second per retry for as long as the check lasts.
     */
    private boolean isStorageMounted() {
        boolean mounted = false;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                mounted = true;
            } else if (state.equals(Environment.MEDIA_REMOVED)
                    || state.equals(Environment.MEDIA_BAD_REMOVAL)) {
                mounted = false;
            } else if (state.equals(Environment.MEDIA_CHECKING)) {
                // Wait for the storage check to finish, then ask again.
                Thread.sleep(1000);
                mounted = isStorageMounted();

            }
        } catch (Exception e) {
            // Any exception, including an interrupt during the sleep, is only printed, and the
            // result stays false.
            e.printStackTrace();
        }
        return mounted;
    }

    /**
     * Chooses the database in this order. The app-private one is used when storage is unmounted or
     * dbDirPath is null. Otherwise the external file is used, created with its tables on first
     * use, and getWritableDatabase is the fallback whenever opening the file throws. The returned
     * handle is not stored here; callers assign it to db.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        // A helper made while storage was unmounted has no folder and keeps its own database.
        if (!isStorageMounted() || dbDirPath == null) {
            sqLiteDatabase = getWritableDatabase();
        } else {
            // Only the first call per instance prepares the folder and the file; later calls go
            // straight to the open below with the cached dbFile.
            if (dbFile == null) {
                File dbFileDir = new File(dbDirPath);
                if (!dbFileDir.exists()) {
                    // If the folder cannot be made, the later open throws and the catch falls back
                    // to getWritableDatabase.
                    dbFileDir.mkdirs();
                }
                dbFile = new File(dbDirPath + "/" + DATABASE_FILE_NAME);
                // A file that already exists is assumed to hold the tables and is opened by the
                // block below; only a new file gets createTables here.
                if (!dbFile.exists()) {
                    try {
                        // The exception is only printed; openOrCreateDatabase below creates the
                        // file itself if it is still missing.
                        dbFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                                dbFile, null);
                        createTables(sqLiteDatabase);
                    } catch (Exception e) {
                        // This fallback applies to this call only. dbFile stays set, so the next
                        // call tries the external file again through the open below.
                        sqLiteDatabase = getWritableDatabase();
                    }
                }
            }
            // Reached when the file already existed, when dbFile was set by an earlier call, or
            // after a successful first open that already set sqLiteDatabase (then skipped).
            if (sqLiteDatabase == null) {
                try {
                    sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                            dbFile, null);
                } catch (Exception e) {
                    // Same per-call fallback to the app-private database.
                    sqLiteDatabase = getWritableDatabase();
                }
            }
        }

        // Recreate the detail table when it lacks the album name column.
        boolean hasColumn = tableHasColumn(sqLiteDatabase, "playlist_detail_table", "music_ablum_name");
        // tableHasColumn also returns false when its query throws, which leads here too. Dropping
        // the table deletes every playlist entry, and the recreated table starts empty.
        if (!hasColumn) {

            sqLiteDatabase.execSQL("DROP TABLE playlist_detail_table");
            sqLiteDatabase
                    .execSQL("CREATE TABLE playlist_detail_table (_id integer primary key autoincrement,playlist_id TEXT,music_id TEXT,music_name TEXT NOT NULL,music_url TEXT,music_logo_url TEXT,music_lrc_url TEXT,music_artist_id TEXT,music_artist_name TEXT,music_artist_logo_url TEXT,music_ablum_id TEXT,music_ablum_name TEXT,music_ablum_logo_url TEXT,music_path TEXT,music_unkown_1 TEXT,music_unkown_2 TEXT,music_unkown_3 TEXT)");
        }
        // Returned to the caller, which stores it in db.
        return sqLiteDatabase;
    }

    /**
     * Looks up the CREATE statement that SQLite keeps in sqlite_master for the table and tests
     * whether the column name occurs anywhere in it. Returns false when no row matches or the
     * query throws.
     */
    private static boolean tableHasColumn(SQLiteDatabase db, String tableName,
                                          String columnName) {
        Cursor cursor = null;
        // For ("playlist_detail_table", "music_ablum_name") this gives name =
        // 'playlist_detail_table' AND sql LIKE '%music_ablum_name%'. It is a substring match, so a
        // longer column name that contains columnName also counts.
        String whereClause = "name = '" + tableName + "' AND sql LIKE '%"
                + columnName + "%'";
        try {
            cursor = db.query("sqlite_master", null, whereClause, null, null,
                    null, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of true.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Writes a song row and returns its new _id, or -1 on failure. Every reader in this class uses
     * the same column for each getter, so change both sides together.
     */
    public long insertMusic(SongInfo music) {
        long lRet = -1;
        // Lazily reopens the shared handle; every public method starts with this same check and
        // leaves the handle open unless it closes it on purpose.
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            // Values are stored in escaped form, and the readers in this class return them as
            // stored, without unescaping.
            // music_id and music_name are NOT NULL and are put without a null check. If either
            // ends up null the insert fails and -1 is returned.
            values.put("music_id", SqlEscaper.escape(music.getSongId()));
            values.put("music_name", SqlEscaper.escape(music.getSongName()));
            // Optional fields are put only when non-null, so missing values stay SQL NULL and read
            // back as null.
            if(music.getFilePath() != null) {
                values.put("music_path", SqlEscaper.escape(music.getFilePath()));
            }
            if(music.getAlbumPicUrl() != null) {
                values.put("music_logo_url", SqlEscaper.escape(music.getAlbumPicUrl()));
            }
            if(music.getLyricUrl() != null) {
                values.put("music_lrc_url", SqlEscaper.escape(music.getLyricUrl()));
            }
            if(music.getAlbumId() != null) {
                values.put("music_ablum_id", SqlEscaper.escape(music.getAlbumId()));
            }
            if(music.getAlbumName() != null) {
                values.put("music_ablum_name", SqlEscaper.escape(music.getAlbumName()));
            }
            if(music.getArtistId() != null) {
                values.put("music_artist_id", SqlEscaper.escape(music.getArtistId()));
            }
            if(music.getArtistName() != null) {
                values.put("music_artist_name", SqlEscaper.escape(music.getArtistName()));
            }
            // SQLiteDatabase.insert reports constraint errors by returning -1 rather than
            // throwing. The catch covers exceptions thrown while building the values, such as a
            // null music.
            lRet = db.insert("music_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRet;
    }

    /**
     * Returns the new _id or -1. playlist_image_url is only set by updatePlaylist. When
     * close is true the handle is closed afterwards.
     */
    public long insertPlaylist(SearchResult playlist,
                               boolean close) {
        long lRet = -1;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            // playlist_name is NOT NULL, so a null value here makes the insert return -1.
            values.put("playlist_name", SqlEscaper.escape(playlist.getName()));
            // playlist_count is a stored number, not derived from playlist_detail_table. Adding or
            // removing entries does not change it; only updatePlaylist writes it again.
            values.put("playlist_count", playlist.getCount());
            if(playlist.getDescription() != null) {
                values.put("playlist_desc", SqlEscaper.escape(playlist.getDescription()));
            }
            lRet = db.insert("playlist_table", null, values);
        } catch (Exception e) {
            lRet = -1;
            e.printStackTrace();
        }
        // Runs after the try, so the handle is closed even when the insert failed.
        if (close) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Clearing the field makes the next call reopen through openDatabase.
            db = null;
        }
        return lRet;
    }

    /**
     * Stores one playlist entry and returns its _id or -1. Unlike insertMusic, every song field is
     * null-checked, but music_name is still NOT NULL, so an entry without a song name gets -1. A
     * null getSong throws inside the try and also yields -1.
     */
    public long insertPlaylistMusic(PlaybackItem entry) {
        long lRet = -1;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            // playlist_id comes from getDuration; the readers put playlist_id back through
            // setDuration, so callers must store the playlist's _id there.
            values.put("playlist_id", entry.getDuration());
            if(entry.getSong().getSongId() != null) {
                values.put("music_id", SqlEscaper.escape(entry.getSong().getSongId()));
            }
            if(entry.getSong().getSongName() != null) {
                values.put("music_name", SqlEscaper.escape(entry.getSong().getSongName()));
            }
            if(entry.getSong().getFilePath() != null) {
                values.put("music_path", SqlEscaper.escape(entry.getSong().getFilePath()));
            }
            if(entry.getSong().getAlbumPicUrl() != null) {
                values.put("music_logo_url", SqlEscaper.escape(entry.getSong().getAlbumPicUrl()));
            }
            if(entry.getSong().getLyricUrl() != null) {
                values.put("music_lrc_url", SqlEscaper.escape(entry.getSong().getLyricUrl()));
            }
            if(entry.getSong().getAlbumId() != null) {
                values.put("music_ablum_id", SqlEscaper.escape(entry.getSong().getAlbumId()));
            }
            if(entry.getSong().getAlbumName() != null) {
                values.put("music_ablum_name", SqlEscaper.escape(entry.getSong().getAlbumName()));
            }
            if(entry.getSong().getArtistId() != null) {
                values.put("music_artist_id", SqlEscaper.escape(entry.getSong().getArtistId()));
            }
            if(entry.getSong().getArtistName() != null) {
                values.put("music_artist_name", SqlEscaper.escape(entry.getSong().getArtistName()));
            }
            lRet = db.insert("playlist_detail_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRet;
    }

    /**
     * Returns 0 when the query fails. count(*) always yields exactly one row. When close is
     * true the handle is closed afterwards.
     */
    public long countMusic(boolean close) {
        long lRet = 0;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        Cursor cursor = null;
        try {
            // Errors from rawQuery are caught here, unlike in countPlaylistMusic. The cursor then
            // stays null and 0 is returned.
            cursor = db.rawQuery("select count(*) from music_table", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.moveToFirst();
            lRet = cursor.getLong(0);
            cursor.close();
            cursor = null;
        }

        if (close) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = null;
        }
        return lRet;
    }

    /**
     * Returns every song as a SongInfo, last cursor row first, or an empty list for an empty
     * table. Query errors are not caught here.
     */
    public ArrayList getAllMusic() {
        ArrayList lstRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        Cursor cursor = db.rawQuery("select * from music_table", null);
        if (cursor != null) {
            lstRet = new ArrayList();
            if (cursor.getCount() != 0) {
                // Starting at the last row and stepping back reverses the cursor order: rows A, B,
                // C become the list C, B, A. moveToPrevious returns false after the first row and
                // ends the loop.
                cursor.moveToLast();
                do {
                    SongInfo music = new SongInfo();
                    // index holds _id, which updateMusic and deleteMusic use to find the row
                    // again.
                    music.setIndex(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    music.setSongId(cursor.getString(cursor
                            .getColumnIndex("music_id")));
                    music.setSongName(cursor.getString(cursor
                            .getColumnIndex("music_name")));
                    // music_url is read into audioUrl, but no writer in this class sets it, so it is
                    // null for rows made here.
                    music.setAudioUrl(cursor.getString(cursor
                            .getColumnIndex("music_url")));
                    music.setFilePath(cursor.getString(cursor
                            .getColumnIndex("music_path")));
                    music.setAlbumPicUrl(cursor.getString(cursor
                            .getColumnIndex("music_logo_url")));
                    music.setLyricUrl(cursor.getString(cursor
                            .getColumnIndex("music_lrc_url")));
                    music.setAlbumId(cursor.getString(cursor
                            .getColumnIndex("music_ablum_id")));
                    music.setAlbumName(cursor.getString(cursor
                            .getColumnIndex("music_ablum_name")));
                    music.setArtistId(cursor.getString(cursor
                            .getColumnIndex("music_artist_id")));
                    music.setArtistName(cursor.getString(cursor
                            .getColumnIndex("music_artist_name")));
                    lstRet.add(music);
                } while (cursor.moveToPrevious());
                cursor.close();
                cursor = null;
                // The handle is closed only on this branch. For an empty table it is left open.
                if (db != null && db.isOpen()) {
                    db.close();
                }
                db = null;
            } else {
                cursor.close();
            }
        }
        return lstRet;
    }

    /**
     * Returns the first row whose stored music_id equals musicId, or null when none matches.
     * music_id is not unique, so inserting the same song twice makes duplicates. A null musicId
     * becomes the text "null" through String.valueOf.
     */
    public SongInfo getMusicById(String musicId) {
        SongInfo lRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        String sql = "select * from music_table where music_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(musicId)});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                lRet = new SongInfo();
                lRet.setIndex(cursor.getInt(cursor.getColumnIndex("_id")));
                lRet.setSongId(cursor.getString(cursor
                        .getColumnIndex("music_id")));
                lRet.setSongName(cursor.getString(cursor
                        .getColumnIndex("music_name")));
                lRet.setAudioUrl(cursor.getString(cursor
                        .getColumnIndex("music_url")));
                lRet.setFilePath(cursor.getString(cursor
                        .getColumnIndex("music_path")));
                lRet.setAlbumPicUrl(cursor.getString(cursor
                        .getColumnIndex("music_logo_url")));
                lRet.setLyricUrl(cursor.getString(cursor
                        .getColumnIndex("music_lrc_url")));
                lRet.setAlbumId(cursor.getString(cursor
                        .getColumnIndex("music_ablum_id")));
                lRet.setAlbumName(cursor.getString(cursor
                        .getColumnIndex("music_ablum_name")));
                lRet.setArtistId(cursor.getString(cursor
                        .getColumnIndex("music_artist_id")));
                lRet.setArtistName(cursor.getString(cursor
                        .getColumnIndex("music_artist_name")));
            }
            cursor.close();
            cursor = null;
        }
        return lRet;
    }

    /**
     * Reversed like getAllMusic. updatePlaylist relies on getId holding the _id.
     */
    public ArrayList getAllPlaylists() {
        ArrayList lstRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        // Unlike getAllMusic, this leaves the handle open whether or not rows were found. An empty
        // table gives an empty list.
        Cursor cursor = db.rawQuery("select * from playlist_table", null);
        if (cursor != null) {
            lstRet = new ArrayList();
            if (cursor.getCount() != 0) {
                cursor.moveToLast();
                do {
                    SearchResult playlist = new SearchResult();
                    playlist.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    playlist.setName(cursor.getString(cursor.getColumnIndex("playlist_name")));
                    playlist.setCount(cursor.getInt(cursor.getColumnIndex("playlist_count")));
                    playlist.setDescription(cursor.getString(cursor.getColumnIndex("playlist_desc")));
                    playlist.setImageUrl(cursor.getString(cursor.getColumnIndex("playlist_image_url")));
                    lstRet.add(playlist);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            cursor = null;
        }
        return lstRet;
    }

    /**
     * Each matching row overwrites lRet, so with duplicate names the last cursor row wins. Returns
     * null when nothing matches; playlist_name is not unique.
     */
    public SearchResult getPlaylistByName(String name) {
        SearchResult lRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        String sql = "select * from playlist_table where playlist_name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                lRet = new SearchResult();
                lRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                lRet.setName(cursor.getString(cursor.getColumnIndex("playlist_name")));
                lRet.setCount(cursor.getInt(cursor.getColumnIndex("playlist_count")));
                lRet.setDescription(cursor.getString(cursor.getColumnIndex("playlist_desc")));
                lRet.setImageUrl(cursor.getString(cursor.getColumnIndex("playlist_image_url")));
            }
            cursor.close();
            cursor = null;
        }
        return lRet;
    }

    /**
     * Returns the entries whose playlist_id equals playlistId, last cursor row first, or an empty
     * list.
     */
    public ArrayList getPlaylistMusicList(int playlistId) {
        ArrayList lstRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        // The int is written into the statement as digits, e.g. 5 gives "where playlist_id=5".
        // SQLite compares it with the TEXT column as text.
        String sql = "select * from playlist_detail_table where playlist_id=" + playlistId;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            lstRet = new ArrayList();
            if (cursor.getCount() != 0) {
                cursor.moveToLast();
                do {
                    PlaybackItem item = new PlaybackItem();
                    // position holds the entry _id, used by updatePlaylistMusic and
                    // deletePlaylistMusic. duration holds playlist_id, mirroring
                    // insertPlaylistMusic.
                    item.setPosition(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    item.setDuration(cursor.getInt(cursor
                            .getColumnIndex("playlist_id")));
                    // This SongInfo gets no index, so it cannot be passed to updateMusic or
                    // deleteMusic as it is.
                    SongInfo music = new SongInfo();
                    music.setSongId(cursor.getString(cursor
                            .getColumnIndex("music_id")));
                    music.setSongName(cursor.getString(cursor
                            .getColumnIndex("music_name")));
                    music.setAudioUrl(cursor.getString(cursor
                            .getColumnIndex("music_url")));
                    music.setFilePath(cursor.getString(cursor
                            .getColumnIndex("music_path")));
                    music.setAlbumPicUrl(cursor.getString(cursor
                            .getColumnIndex("music_logo_url")));
                    music.setLyricUrl(cursor.getString(cursor
                            .getColumnIndex("music_lrc_url")));
                    music.setAlbumId(cursor.getString(cursor
                            .getColumnIndex("music_ablum_id")));
                    music.setAlbumName(cursor.getString(cursor
                            .getColumnIndex("music_ablum_name")));
                    music.setArtistId(cursor.getString(cursor
                            .getColumnIndex("music_artist_id")));
                    music.setArtistName(cursor.getString(cursor
                            .getColumnIndex("music_artist_name")));
                    item.setSong(music);
                    lstRet.add(item);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            cursor = null;
        }
        return lstRet;
    }

    /**
     * Returns the first entry of the given playlist with this music_id, or null. The int goes into
     * the SQL as digits, and the music id is bound.
     */
    public PlaybackItem getPlaylistMusicEntry(int playlistId,
                                              String musicId) {
        PlaybackItem lRet = null;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        String sql = "select * from playlist_detail_table where playlist_id="
                + playlistId + " and music_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(musicId)});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                lRet = new PlaybackItem();
                lRet.setPosition(cursor.getInt(cursor
                        .getColumnIndex("_id")));
                lRet.setDuration(cursor.getInt(cursor
                        .getColumnIndex("playlist_id")));
                SongInfo music = new SongInfo();
                music.setSongId(cursor.getString(cursor
                        .getColumnIndex("music_id")));
                music.setSongName(cursor.getString(cursor
                        .getColumnIndex("music_name")));
                music.setAudioUrl(cursor.getString(cursor
                        .getColumnIndex("music_url")));
                music.setFilePath(cursor.getString(cursor
                        .getColumnIndex("music_path")));
                music.setAlbumPicUrl(cursor.getString(cursor
                        .getColumnIndex("music_logo_url")));
                music.setLyricUrl(cursor.getString(cursor
                        .getColumnIndex("music_lrc_url")));
                music.setAlbumId(cursor.getString(cursor
                        .getColumnIndex("music_ablum_id")));
                music.setAlbumName(cursor.getString(cursor
                        .getColumnIndex("music_ablum_name")));
                music.setArtistId(cursor.getString(cursor
                        .getColumnIndex("music_artist_id")));
                music.setArtistName(cursor.getString(cursor
                        .getColumnIndex("music_artist_name")));
                lRet.setSong(music);
            }
            cursor.close();
            cursor = null;
        }
        return lRet;
    }

    /**
     * Counts entries whose playlist_id equals playlistId. count(*) always yields one row.
     */
    public long countPlaylistMusic(int playlistId) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        String sql = "select count(*) from playlist_detail_table where playlist_id=" + playlistId;
        // Not null-checked and not caught, so a query error is thrown to the caller. Unlike
        // countMusic, this never closes the handle.
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long lRet = cursor.getLong(0);
        cursor.close();
        cursor = null;
        return lRet;
    }

    /**
     * Deletes the music_table row whose _id equals id, the index filled by the readers, and
     * returns how many rows went: 0 if none. Entries for the same song in playlist_detail_table
     * are not touched.
     */
    public int deleteMusic(int id) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        int lRet = db.delete("music_table", "_id=?",
                new String[]{String.valueOf(id)});
        return lRet;
    }

    /**
     * Removes only the playlist_table row. Entries in playlist_detail_table with this playlist_id
     * stay until they are deleted separately.
     */
    public int deletePlaylist(int id) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        int lRet = db.delete("playlist_table", "_id=?",
                new String[]{String.valueOf(id)});
        return lRet;
    }

    /**
     * id is the entry _id, as held in a PlaybackItem's position.
     */
    public int deletePlaylistMusic(int id) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        int lRet = db.delete("playlist_detail_table", "_id=?",
                new String[]{String.valueOf(id)});
        return lRet;
    }

    /**
     * Removes entries with this music_id from every playlist at once and returns the number
     * removed.
     */
    public int deletePlaylistMusicByMusicId(String musicId) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        int lRet = db.delete("playlist_detail_table", "music_id=?",
                new String[]{String.valueOf(musicId)});
        return lRet;
    }

    /**
     * Limits the delete to one playlist. The int is bound as text, e.g. 5 as "5", which matches
     * the TEXT playlist_id column.
     */
    public int deleteMusicFromPlaylist(String musicId,
                                       int playlistId) {
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        int lRet = db.delete("playlist_detail_table",
                "music_id=? and playlist_id=?", new String[]{
                        String.valueOf(musicId),
                        String.valueOf(playlistId)});
        return lRet;
    }

    /**
     * Rewrites the row whose _id equals getIndex and returns the number of rows changed, which is
     * 0 when no row matches or an exception occurs. music_id and music_name are always written,
     * but a null optional field is left out, so the old column value stays instead of being
     * cleared.
     */
    public int updateMusic(SongInfo music) {
        int lRet = 0;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("music_id", SqlEscaper.escape(music.getSongId()));
            values.put("music_name", SqlEscaper.escape(music.getSongName()));
            if(music.getFilePath() != null) {
                values.put("music_path", SqlEscaper.escape(music.getFilePath()));
            }
            if(music.getAlbumPicUrl() != null) {
                values.put("music_logo_url", SqlEscaper.escape(music.getAlbumPicUrl()));
            }
            if(music.getLyricUrl() != null) {
                values.put("music_lrc_url", SqlEscaper.escape(music.getLyricUrl()));
            }
            if(music.getAlbumId() != null) {
                values.put("music_ablum_id", SqlEscaper.escape(music.getAlbumId()));
            }
            if(music.getAlbumName() != null) {
                values.put("music_ablum_name", SqlEscaper.escape(music.getAlbumName()));
            }
            if(music.getArtistId() != null) {
                values.put("music_artist_id", SqlEscaper.escape(music.getArtistId()));
            }
            if(music.getArtistName() != null) {
                values.put("music_artist_name", SqlEscaper.escape(music.getArtistName()));
            }
            lRet = db.update("music_table", values, "_id=?",
                    new String[]{String.valueOf(music.getIndex())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRet;
    }

    /**
     * Matches the row by getId as _id. Returns -1 on failure, unlike the 0 that updateMusic
     * returns.
     */
    public int updatePlaylist(SearchResult playlist) {
        int lRet = -1;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("playlist_name", SqlEscaper.escape(playlist.getName()));
            values.put("playlist_count", playlist.getCount());
            if(playlist.getDescription() != null) {
                values.put("playlist_desc", SqlEscaper.escape(playlist.getDescription()));
            }
            // A null image URL leaves the stored one in place, so this method cannot clear the
            // column.
            if(playlist.getImageUrl() != null) {
                values.put("playlist_image_url", SqlEscaper.escape(playlist.getImageUrl()));
            }
            lRet = db.update("playlist_table", values, "_id=?", new String[] { String
                    .valueOf(playlist.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRet;
    }

    /**
     * Finds the row by getPosition as _id and returns the rows changed: 0 when none match, -1 on
     * an exception. playlist_id is rewritten from getDuration, so changing it moves the entry to
     * another playlist. Null song fields keep their old values.
     */
    public int updatePlaylistMusic(PlaybackItem entry) {
        int lRet = -1;
        if (db == null || !db.isOpen()) {
            db = openDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("playlist_id", entry.getDuration());
            if(entry.getSong().getSongId() != null) {
                values.put("music_id", SqlEscaper.escape(entry.getSong().getSongId()));
            }
            if(entry.getSong().getSongName() != null) {
                values.put("music_name", SqlEscaper.escape(entry.getSong().getSongName()));
            }
            if(entry.getSong().getFilePath() != null) {
                values.put("music_path", SqlEscaper.escape(entry.getSong().getFilePath()));
            }
            if(entry.getSong().getAlbumPicUrl() != null) {
                values.put("music_logo_url", SqlEscaper.escape(entry.getSong().getAlbumPicUrl()));
            }
            if(entry.getSong().getLyricUrl() != null) {
                values.put("music_lrc_url", SqlEscaper.escape(entry.getSong().getLyricUrl()));
            }
            if(entry.getSong().getAlbumId() != null) {
                values.put("music_ablum_id", SqlEscaper.escape(entry.getSong().getAlbumId()));
            }
            if(entry.getSong().getAlbumName() != null) {
                values.put("music_ablum_name", SqlEscaper.escape(entry.getSong().getAlbumName()));
            }
            if(entry.getSong().getArtistId() != null) {
                values.put("music_artist_id", SqlEscaper.escape(entry.getSong().getArtistId()));
            }
            if(entry.getSong().getArtistName() != null) {
                values.put("music_artist_name", SqlEscaper.escape(entry.getSong().getArtistName()));
            }
            lRet = db.update("playlist_detail_table", values, "_id=?",
                    new String[]{String.valueOf(entry.getPosition())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRet;
    }

    /**
     * Closes and drops any current handle first, so the transaction starts on a fresh one from
     * openDatabase. Writes until endTransaction must go through this same handle. Calling
     * insertPlaylist or countMusic with close true, or getAllMusic on a non-empty table, closes
     * it, and later writes then run outside the transaction.
     */
    public void beginTransaction() {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
            db = null;
        }
        db = openDatabase();
        db.beginTransaction();
    }

    /**
     * Commits only when success is true, otherwise the work is rolled back. The handle is
     * closed either way, so the next call reopens it.
     */
    public void endTransaction(boolean success) {
        // Does nothing when there is no handle. An open handle that is not in a transaction is
        // just closed.
        if (db != null) {
            if (db.inTransaction()) {
                if (success) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            }
            if (db.isOpen()) {
                db.close();
            }
            db = null;
        }
    }
}
