/*
 * Keeps one SQLite helper per application context over a version 1 database holding one table of
 * text ids. The re-engagement list id is read from its first row, with "0" when the table is
 * empty.
 */
package com.calldorado.android.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's database: the re-engagement lists that its server assigned. */
public class ReEngagementDao extends SQLiteOpenHelper {
    private static ReEngagementDao instance;
    private final Context context;

    private ReEngagementDao(Context context) {
        super(context, "calldorado.db", null, 1);
        this.context = context;
    }

    public static synchronized ReEngagementDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        // As in CoreManager, a different application context replaces the helper.
        if (instance == null || instance.context != app) {
            instance = new ReEngagementDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. An existing database keeps its
        // schema unless the version passed to the constructor rises, which calls onUpgrade.
        db.execSQL("CREATE TABLE reengagement (id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored list's id, "0" when there is none. */
    public String getReEngagementListID() {
        // No ORDER BY, so with several rows the one returned is whichever SQLite yields first.
        // try-with-resources closes the cursor on both returns.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM reengagement LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "0";
        }
    }
}
