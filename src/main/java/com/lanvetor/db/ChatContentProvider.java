package com.lanvetor.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Authority "<package>.ChatContentProvider", path "<channelId>/<channelType>/<roomId>": each path
 * is the message table of one channel.
 */
public class ChatContentProvider extends ECKContentProvider {

    @Override
    String table(SQLiteDatabase db, Uri uri) {
        return DBHelper.getInstance(getContext()).chatTable(db, uri.getPath().substring(1));
    }
}
