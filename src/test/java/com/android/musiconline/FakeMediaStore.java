/*
 * Holds the device's songs for tests as one static list of Object arrays, with each slot in
 * COLUMNS order. Tests fill the list through add, and query reads it back. Insert, update and
 * delete each find a row by the file path in args[0]. Selection text and sort order are never
 * read, so rows come back in the order they were added.
 */
package com.android.musiconline;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The device's media store, holding the songs a test puts on the device: a provider for the
 * "media" authority that answers the queries, inserts and updates the app makes.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Query and update find a slot by the index of a name here, so every projection column or
     * value key must be listed.
     */
    static final String[] COLUMNS = { "_id", "title", "artist", "_data", "duration", "_display_name", "album",
            "album_id", "mime_type", "is_ringtone", "is_notification", "is_alarm", "is_music" };
    static final ArrayList<Object[]> rows = new ArrayList<Object[]>();

    static void add(String title, String artist, String path, int duration, String album) {
        // The _id is the row count plus one: with two rows already stored, the new one gets 3.
        rows.add(new Object[] { rows.size() + 1, title, artist, path, duration, title + ".mp3", album, 1, "audio/mp3", 0, 0, 0, 1 });
    }

    static Object[] find(String path) {
        for (Object[] row : rows) {
            if (row[3].equals(path)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPath().startsWith("/external/audio/albums")) {
            MatrixCursor albums = new MatrixCursor(new String[] { "album" });
            albums.addRow(new Object[] { null });
            return albums;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            // Any selection is taken as a path match on args[0]; with no selection, every row is
            // returned.
            if (selection == null || row[3].equals(args[0])) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        add(values.getAsString("title"), null, values.getAsString("_data"), 0, null);
        // Copies all the given values onto the new row, which is found by its path.
        update(uri, values, "_data=?", new String[] { values.getAsString("_data") });
        // After add, the size equals the new row's _id, so two earlier rows give a URI ending in
        // 3.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        Object[] row = find(args[0]);
        for (String key : values.keySet()) {
            Object value = values.get(key);
            // Booleans are stored as 1 or 0, matching the flag columns that add fills.
            row[java.util.Arrays.asList(COLUMNS).indexOf(key)] = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return rows.remove(find(args[0])) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
