package com.android.musiconline.database;

/**
 * Values reach SQLite through ContentValues, which binds them, and lookups bind the raw value,
 * so a value is stored as given (null stays null).
 */
public final class SqlEscaper {
    private SqlEscaper() {
    }

    public static String escape(String value) {
        return value;
    }
}
