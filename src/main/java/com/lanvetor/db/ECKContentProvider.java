/*
 * A base content provider that maps every URI to a table through the subclass's table() and runs
 * the usual SQLite operations on it. Each operation fetches the writable database from
 * DBHelper.getInstance anew, so after a user switch calls go to that user's file. Subclasses may
 * change the insert conflict rule; the default is CONFLICT_NONE.
 */
package com.lanvetor.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over one table of DBHelper's database, chosen from the URI's path. sortOrder
 * may end with "LIMIT n".
 */
abstract class ECKContentProvider extends ContentProvider {

    /**
     * Opening the writable database once runs DBHelper.onCreate for a new file, before any query
     * needs the tables.
     */
    public static void init(Context context) {
        DBHelper.getInstance(context).getWritableDatabase();
    }

    abstract String table(SQLiteDatabase db, Uri uri);

    /**
     * With CONFLICT_NONE a constraint violation is not resolved: the insert fails and returns -1,
     * which the callers below treat as no row.
     */
    int insertConflict() {
        return SQLiteDatabase.CONFLICT_NONE;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        // No work at creation; the database is opened on the first operation.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = db();
        return db.query(table(db, uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = db();
        long id = db.insertWithOnConflict(table(db, uri), null, values, insertConflict());
        // A failed or ignored insert returns -1 and becomes a null URI; otherwise the new row id
        // is appended, as in "…/Channel/17".
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        String table = table(db, uri);
        int count = 0;
        // All rows are written in one transaction and commit together. count includes only rows
        // inserted; for example, 5 values with 2 ignored duplicates return 3.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insertWithOnConflict(table, null, value, insertConflict()) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        return db.delete(table(db, uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        return db.update(table(db, uri), values, selection, selectionArgs);
    }
}
