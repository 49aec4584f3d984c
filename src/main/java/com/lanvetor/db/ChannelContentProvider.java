package com.lanvetor.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Authority "<package>.ChannelContentProvider", paths "Channel" and "Channel/<id>/<type>/<room>".
 * A channel already stored (same type, id and room) is not inserted again.
 */
public class ChannelContentProvider extends ECKContentProvider {

    @Override
    String table(SQLiteDatabase db, Uri uri) {
        return "Channel";
    }

    @Override
    int insertConflict() {
        return SQLiteDatabase.CONFLICT_IGNORE;
    }
}
