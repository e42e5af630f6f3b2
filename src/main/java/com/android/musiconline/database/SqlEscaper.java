package com.android.musiconline.database;

/**
 * Values reach SQLite through ContentValues, which binds them, and lookups bind the raw value,
 * so a value is stored as given (null stays null).
 */
public final class SqlEscaper {
    private static final SqlEscaper instance = new SqlEscaper();

    private SqlEscaper() {
    }

    public static SqlEscaper getInstance() {
        return instance;
    }

    public static String escape(String value) {
        return value;
    }
}
