package com.lanvetor.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Authority "<package>.UserContentProvider", path "User". A user inserted again replaces the row.
 */
public class UserContentProvider extends ECKContentProvider {

    @Override
    String table(SQLiteDatabase db, Uri uri) {
        return "User";
    }

    @Override
    int insertConflict() {
        return SQLiteDatabase.CONFLICT_REPLACE;
    }
}
