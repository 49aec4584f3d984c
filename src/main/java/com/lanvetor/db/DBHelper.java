/*
 * Opens one SQLite file per user and creates the Channel and User tables when the file is new.
 * Message tables are created lazily by chatTable, which the content providers call for each URI.
 * getInstance swaps in a new helper when the current user or the application context changes. As a
 * result, later provider calls land in that user's file.
 */
package com.lanvetor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvetor.util.MD5;
import com.cyvalia.user.UserManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The chat database of the current user, one file per user: the Channel and User tables, and one
 * message table per channel, named after its content path "<channelId>/<channelType>/<roomId>" and
 * created on first use.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The user id fills %s, so each user gets a separate file; for example, user "42" gives
     * "eck_chat_42.db".
     */
    private static final String DB_NAME = "eck_chat_%s.db";
    private static final int DB_VERSION = 1;

    private static DBHelper instance;
    private final Context context;
    private final String userId;
    /**
     * Names of the chat tables this instance has already created. They let chatTable skip the
     * CREATE statements after first use, and the set is synchronized because provider calls can
     * arrive on several threads.
     */
    private final Set<String> chatTables = Collections.synchronizedSet(new HashSet<String>());

    private DBHelper(Context context, String userId) {
        super(context, String.format(DB_NAME, userId), null, DB_VERSION);
        this.context = context;
        this.userId = userId;
    }

    /**
     * One helper per application context and current user.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String userId = UserManager.getInstance().getCurrentUserId();
        // A new helper, with an empty chatTables set, replaces the old one whenever the user id
        // differs. TextUtils.equals also treats two null ids as equal.
        if (instance == null || instance.context != appContext || !TextUtils.equals(instance.userId, userId)) {
            instance = new DBHelper(appContext, userId);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint over type, id and room is what lets ChannelContentProvider's
        // CONFLICT_IGNORE skip a channel that is already stored.
        db.execSQL("CREATE TABLE Channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, dataVersion INTEGER, "
                + "ChannelType INTEGER, ChannelId TEXT, roomId TEXT, memberUids TEXT, ChatRoomOwner TEXT, "
                + "CustomName TEXT, LatestTime INTEGER, previousSynMaxCreateTime INTEGER, "
                + "unreadMessageCount INTEGER, lastReadMessageTime INTEGER, Draft TEXT, DraftTime INTEGER, "
                + "isDeleted INTEGER, UNIQUE (ChannelType, ChannelId, roomId))");
        // userId is UNIQUE, so a second row for the same user fails under the default conflict
        // rule.
        db.execSQL("CREATE TABLE User (_id INTEGER PRIMARY KEY AUTOINCREMENT, dataVersion INTEGER, "
                + "userId TEXT UNIQUE, userName TEXT, headPicUrl TEXT, lastUpdateTime INTEGER, serverId INTEGER, "
                + "allianceId TEXT, allianceShortName TEXT, allianceRank INTEGER, cityLevel INTEGER, "
                + "userLanguage TEXT, lordLevel INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The message table of a chat path, created on first use.
     */
    public String chatTable(SQLiteDatabase db, String path) {
        // The table name is "Chat_" plus the MD5 of the path, so the same path always maps to the
        // same table.
        String table = "Chat_" + MD5.stringMD5(path);
        // The check and the add are not one atomic step, but IF NOT EXISTS makes a repeated create
        // harmless.
        if (!chatTables.contains(table)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "dataVersion INTEGER, localMessageUuid TEXT, sendUserId TEXT, recieverUserId TEXT, "
                    + "ChannelType INTEGER, CreateTime INTEGER, sendLocalTime INTEGER, roomId TEXT, msg TEXT, "
                    + "Translation TEXT, OriginalLanguage TEXT, TranslatedLanguage TEXT, Status INTEGER, "
                    + "ChannelId TEXT, showType INTEGER, AtUids TEXT, gameType INTEGER, sdkExtra TEXT, "
                    + "sendErrorCode INTEGER, errorDescription TEXT, specialShowDetail TEXT, appExtra TEXT, "
                    + "gameExtra TEXT, serverUUid TEXT, bannedTimeStemp INTEGER)");
            // Indexes CreateTime, the column that time-ordered message queries sort and filter on.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_time ON " + table + " (CreateTime)");
            chatTables.add(table);
        }
        return table;
    }
}
