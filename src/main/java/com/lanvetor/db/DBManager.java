/*
 * Wraps Android ContentResolver access to three content providers, for channels, chat messages and
 * users, behind one process-wide singleton. initDB stores the context and resolver, gets the
 * DBHelper and initializes the three providers; openDatabase decides whether to ask for storage
 * permission first, optionally closes, then initializes. Most read and write methods first check
 * isDBAvailable, build a content URI from the package name, a provider name and a path, and run
 * one query, insert, update or delete. Many of them swallow exceptions and return an empty list,
 * null or zero instead. Chat messages are addressed per channel by a path of channel id, type
 * value and room id, and message inserts also push the newest serverTime into the channel row.
 */
package com.lanvetor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.lanvetor.util.PermissionManager;
import com.cyvalia.db.ChatColumns;
import com.cyvalia.http.model.UserInfo;
import com.dalrolio.chat.log.SDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DBManager {
    public static final String CHAT_LATEST_TIME = "getChatLatestTime";
    public static final String ALL = "all";
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static DBManager instance = null;
    private DBHelper helper;
    private ContentResolver contentResolver;
    /**
     * Static, so it describes the one open state shared by the whole process; set at the end of
     * initDB and cleared by closeDB.
     */
    private static boolean isInited = false;
    /**
     * Raised for the duration of openDatabase and lowered on both of its return paths;
     * isDBAvailable reads it.
     */
    private static boolean isIniting = false;
    private static boolean notopenTracked = false;
    private static boolean nullTracked = false;
    private Context context;

    /**
     * Once set, needGetStoragePermissions returns false for the rest of the process, so the
     * permission prompt is started at most once.
     */
    private static boolean attemptedGetStoragePermissionsBefore = false;
    /**
     * Remembers the closeFirst argument across the permission request so
     * onRequestPermissionsResult can reopen with the same choice.
     */
    private static boolean initDatabaseParam = false;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public static boolean needGetStoragePermissions(){
        // True only when external storage permission is missing and no request has been started
        // yet; after the first request it stays false even if the permission was refused.
        return !PermissionManager.isExternalStoragePermissionsAvaiable() && !attemptedGetStoragePermissionsBefore;
    }

    private static void getStoragePermissions(boolean closeFirst){
        attemptedGetStoragePermissionsBefore = true;
        initDatabaseParam = closeFirst;
        PermissionManager.getInstance().getDBStoragePermission();
    }

    /**
     * Static entry point that forwards to the singleton's openDatabase and discards its boolean
     * result.
     */
    public static void initDatabase(boolean closeFirst, boolean bypassPermission){
        getInstance().openDatabase(closeFirst,bypassPermission);
    }

    /**
     * Stores the context that getUri later needs for the package name, so every URI-building
     * method depends on this having run with a non-null context. Any exception is swallowed,
     * leaving isInited false and the database reported unavailable.
     */
    public void initDB(Context context) {
        try {
            this.context = context;
            contentResolver = context.getContentResolver();
            this.helper = DBHelper.getInstance(context);
            UserContentProvider.init(context);
            ChatContentProvider.init(context);
            ChannelContentProvider.init(context);
            isInited = true;
        }catch (Exception e){
        }
    }

    public boolean openDatabase(boolean closeFirst, boolean bypassPermission) {
        isIniting = true;

        if (!bypassPermission && needGetStoragePermissions()){
            // ask for the storage permission first; the database is opened again from onRequestPermissionsResult
            getStoragePermissions(closeFirst);
            isIniting = false;
            return false;
        }

        // With closeFirst the open database is torn down so the next check sees it unavailable and
        // initDB runs again, giving a fresh helper.
        if (closeFirst && getInstance().isDBAvailable()) {
            getInstance().closeDB();
        }

        if (!getInstance().isDBAvailable()) {
            getInstance().initDB(context);
        }
        // Returns true whenever the permission step is skipped, even if initDB failed; callers
        // must use isDBAvailable to know the real state.
        isIniting = false;
        return true;
    }

    /**
     * Does nothing when already unavailable; otherwise the helper is released and isInited
     * cleared, while contentResolver and context are kept for the next initDB.
     */
    public void closeDB() {
        if (!isDBAvailable()) {
            return;
        }
        try {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            isInited = false;
        }catch (Exception e){
        }
    }

    /**
     * This is true only after initDB has finished and before closeDB runs again. Each tracked flag
     * records the first time its kind of unavailability is seen. Nothing is recorded while
     * openDatabase is running.
     */
    public boolean isDBAvailable() {
        boolean available = isInited && contentResolver != null;
        if (!available) {
            // A null resolver after init counts toward nullTracked; a resolver that exists while
            // init has not finished counts toward notopenTracked.
            if (contentResolver == null) {
                if (isInited && !isIniting && !nullTracked) {

                    nullTracked = true;
                }
            } else {
                if (!isIniting && !notopenTracked) {

                    notopenTracked = true;
                }
            }
        }
        return available;
    }

    /**
     * Reopens without bypassing the permission check, but attemptedGetStoragePermissionsBefore is
     * already set, so needGetStoragePermissions returns false and the open proceeds.
     */
    public void onRequestPermissionsResult() {

        initDatabase(initDatabaseParam,false);
    }

    public DBHelper getHelper() {
        return helper;
    }

    //**************************** Channel Operation *******************************

    public ArrayList<ECKChannelInfo> getAllChannel() {
        // There is no availability check here; a null resolver or missing context throws inside
        // the try, is logged and yields an empty list.
        ArrayList<ECKChannelInfo> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = contentResolver.query(getUri("ChannelContentProvider",
                    "Channel"), null, null,null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ECKChannelInfo info = new ECKChannelInfo(c);
                    list.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ECKChannelInfo", "getAllChannel",e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public ECKChannelInfo getChannel(String channelId,ECKChannelType channelType) {
        // An empty id or the DEFAULT type returns null before any query, as does no matching row
        // or any exception.
        if (TextUtils.isEmpty(channelId) || channelType.value() == ECKChannelType.DEFAULT.value()){
            return null;
        }
        Cursor c = null;
        try {
            // Only the numeric type is formatted into the text; for a type value of 2 the
            // selection is "ChannelId = ? AND ChannelType = 2" with the id bound as the one
            // argument.
            String where = String.format(Locale.US, "%s = ? AND %s = %d",
                    "ChannelId", "ChannelType", channelType.value());
            c = contentResolver.query(getUri("ChannelContentProvider","Channel"),
                    ECKChannelInfo.getSelectArrays(), where, new String[]{channelId},null);
            if (c != null && c.moveToFirst()) {
                ECKChannelInfo item = new ECKChannelInfo(c);
                return item;
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * update Channel
     *
     * @param info
     */
    public void updateChannel(ECKChannelInfo info) {
        if (info == null || info.getChannelType().value() < 0 || StringUtils.isEmpty(info.getChannelId()) || !isDBAvailable()) {
            return;
        }
        try {
            // The row is matched on type, channel id and room id together, and the URI path also
            // carries the same three values, e.g. "Channel/abc/2/r1" from getupdateChannelPath.
            String selection = String.format(Locale.US,"%s = %d AND %s = ? AND %s = ?", "ChannelType", info.getChannelType().value(), "ChannelId", "roomId");
            String[] selectionArgs = new String[]{String.valueOf(info.getChannelId()), String.valueOf(info.getRoomId())};
            contentResolver.update(getUri("ChannelContentProvider", getupdateChannelPath(info)), info.getContentValues(), selection, selectionArgs);
        } catch (Exception e) {
        }
    }

    public void deleteChannel(ECKChannelInfo info) {
        if (info == null || info.getChannelType().value() < 0 || StringUtils.isEmpty(info.getChannelId()) || !isDBAvailable()) {
            return;
        }
        try {
            // Same three-column match as updateChannel, but the URI uses the plain "Channel" path
            // instead of a per-channel one.
            String selection = String.format(Locale.US, "%s = %d AND %s = ? AND %s = ? ", "ChannelType", info.getChannelType().value(), "ChannelId", "roomId");
            String[] selectionArgs = new String[]{String.valueOf(info.getChannelId()), String.valueOf(info.getRoomId())};
            contentResolver.delete(getUri("ChannelContentProvider", "Channel"), selection, selectionArgs);
        } catch (Exception e) {
        }
    }

    public int getChannelUnreadMessageCount(ECKChannelInfo info, long lastReadTime,boolean isContained) {
        // Negative read times are clamped to 0, so every message with a positive CreateTime counts
        // as unread.
        if (lastReadTime <= 0) {
            lastReadTime = 0;
        }
        // COUNTRY channels never report unread messages, so the type filter below only takes
        // effect for ALLIANCE.
        if (info.getChannelType() == ECKChannelType.COUNTRY){
            return 0;
        }
        Cursor c = null;
        try {
            String msgTypeSelection = "";
            String selection = String.format(Locale.US, "%s > '%d'", "CreateTime", lastReadTime);
            if (info.getChannelType() == ECKChannelType.COUNTRY) {
                List<Integer> types = ECKGlobalConfig.getInstance().getCountryNormalMessageTypes();
                if (types != null && types.size() > 0) {
                    for (Integer type : types) {
                        if (StringUtils.isNotEmpty(msgTypeSelection)) {
                            msgTypeSelection += ",";
                        }
                        msgTypeSelection += type;
                    }
                    if (isContained){
                        msgTypeSelection = "gameType" + " not in (" + msgTypeSelection + ")";
                    }else{
                        msgTypeSelection = "gameType" + " in (" + msgTypeSelection + ")";
                    }
                }
            }else if (info.getChannelType() == ECKChannelType.ALLIANCE){
                // Builds an IN list from the configured alliance types; for types [1, 3] and
                // isContained false the final selection is "CreateTime > '100' AND gameType in
                // (1,3)" when lastReadTime is 100, and "not in" when isContained is true.
                List<Integer> types = ECKGlobalConfig.getInstance().getAllianceNormalMessageTypes();
                if (types != null && types.size() > 0) {
                    for (Integer type : types) {
                        if (StringUtils.isNotEmpty(msgTypeSelection)) {
                            msgTypeSelection += ",";
                        }
                        msgTypeSelection += type;
                    }
                    if (isContained){
                        msgTypeSelection = "gameType" + " not in (" + msgTypeSelection + ")";
                    }else{
                        msgTypeSelection = "gameType" + " in (" + msgTypeSelection + ")";
                    }
                }
            }
            if (!StringUtils.isEmpty(msgTypeSelection)) {
                selection += String.format(Locale.US, " AND %s", msgTypeSelection);
            }

            // The count is taken from the cursor's row count, so every matching message row is
            // loaded just to be counted; no rows, a null cursor or an exception all give 0.
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(info)), null, selection, null,null);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                return c.getCount();
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return 0;
    }


    /**
     * insert  Channel
     *
     * @param info
     */
    public void insertChannel(ECKChannelInfo info) {
        // Channels whose needNotSaveDB() is true are never written.
        if (info == null || info.needNotSaveDB() || !isDBAvailable()) {
            return;
        }
        try {
            contentResolver.insert(getUri("ChannelContentProvider", "Channel"), info.getContentValues());
        } catch (Exception e) {
        }
    }

    /**
     * Accepts null and swallows close errors, so it can sit in every finally block even when the
     * query itself failed.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    //***************************** Message Operation ******************************

    /**
     * update  message
     *
     * @param info
     */
    public void updateMessage(ECKMessageInfo info,ECKChannelInfo channelInfo) {
        if (info == null  || StringUtils.isEmpty(channelInfo.getChannelId()) || !isDBAvailable()) {
            return;
        }

        String selection;
        String[] selectionArgs;
        // Messages in a send state are keyed by the local uuid, since the row is matched on it;
        // all other statuses are keyed by the server uuid in the serverUUid column.
        if (info.messageStatu == ECKMessageStatu.Sending ||
                info.messageStatu == ECKMessageStatu.SendFail ||
                info.messageStatu == ECKMessageStatu.SendSuccess){
            selection = String.format(Locale.US, "%s = ?", "localMessageUuid");
            selectionArgs = new String[]{String.valueOf(info.localMessageUuid)};
        }else{
            selection = String.format(Locale.US, "%s = ?", "serverUUid");
            selectionArgs = new String[]{String.valueOf(info.messageUuid)};
        }
        SDKLog.d("updateMessage","uri:"+getUri("ChatContentProvider", getChatTablePath(channelInfo)).toString());
        // Unlike the channel methods, this update is not wrapped in a try, so provider errors
        // reach the caller.
        contentResolver.update(getUri("ChatContentProvider", getChatTablePath(channelInfo)), info.getContentValues(), selection, selectionArgs);
    }

    public long getChatLatestTime(ECKChannelInfo channelInfo) {
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannelId()) || channelInfo.getChannelType().value() == ECKChannelType.DEFAULT.value() || !isDBAvailable()) {
            return 0;
        }
        Cursor c = null;
        long creatTime = 0;
        try {
            // The projection asks for max(CreateTime) alongside CreateTime, and the value is read
            // from the CreateTime column of the first row; with no row or an error the result
            // stays 0.
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), new String[]{"max(" + "CreateTime" + ")", "CreateTime"}, null, null,null);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex("CreateTime");
                if (columnIndex >= 0) {
                    creatTime = c.getLong(c.getColumnIndex("CreateTime"));
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return creatTime;
    }

    public ECKMessageInfo getChatLatestInfo(ECKChannelInfo channelInfo) {
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannelId()) || channelInfo.getChannelType().value() == ECKChannelType.DEFAULT.value() || !isDBAvailable()) {
            return null;
        }
        Cursor c = null;
        ECKMessageInfo info = null;
        try {
            String[] cols = ECKMessageInfo.getMsgTableArrays();
            // Adds the max(CreateTime) aggregate to the full message column list so the single
            // returned row is read into one ECKMessageInfo; null when nothing is returned.
            cols = ArrayUtils.add(cols, "max(" + "CreateTime" + ")");

            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), cols, null, null,null);
            if (c != null && c.moveToFirst()) {
                info = new ECKMessageInfo(c);
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return info;
    }

    public List<ECKMessageInfo> queryMsgByTime(ECKChannelInfo channelInfo, long msgTime, int limitNum, String selectionExtra) {
        List<ECKMessageInfo> infoList = new ArrayList<>();
        if (!isDBAvailable()){
            return infoList;
        }
        String selection = "";
        String condition = "";
        String[] selectionArgs = null;
        // For COUNTRY channels the type becomes a bound condition, but it is only attached when
        // msgTime is positive.
        if (channelInfo.getChannelType().value() == ECKChannelType.COUNTRY.value()) {
            condition += "ChannelType" + " = ?";
        }
        // Filters are built only for a positive msgTime; otherwise selection stays empty and the
        // newest rows of the channel path are returned unfiltered. With msgTime 5000, an extra
        // clause and a COUNTRY channel the selection is "CreateTime < 5000  AND extra AND
        // ChannelType = ?".
        if (msgTime > 0) {
            if (StringUtils.isNotEmpty(condition)) {
                condition = " AND " + condition;
                selectionArgs = new String[]{String.valueOf(channelInfo.getChannelType().value())};
            }

            if (StringUtils.isNotEmpty(selectionExtra)) {
                condition = " AND " + selectionExtra + condition;
            }
            selection = String.format(Locale.US, "%s < %d %s", "CreateTime", msgTime, condition);
        }

        String orderBy = String.format(Locale.US, "%s DESC", "CreateTime");
        // LIMIT rides on the sort-order string; limitNum 20 gives "CreateTime DESC LIMIT 20", and
        // zero or less means no limit.
        if (limitNum > 0) {
            orderBy += String.format(Locale.US, " LIMIT %d", limitNum);
        }
        Cursor c = null;
        try {
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), ECKMessageInfo.getMsgTableArrays(), selection, selectionArgs, orderBy);
            if (c != null && c.moveToFirst()) {
                do {
                    ECKMessageInfo info = new ECKMessageInfo(c);
                    infoList.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return infoList;
    }


    public List<ECKMessageInfo> getMsgsByTimeRange(ECKChannelInfo channelInfo, long toTime, long fromTime) {
        List<ECKMessageInfo> infoList = new ArrayList<>();
        if (StringUtils.isEmpty(channelInfo.getChannelId()) || !isDBAvailable()) {
            return infoList;
        }
        Cursor c = null;
        // An empty or reversed range returns null rather than an empty list, so callers must
        // handle both; with toTime 0 the query only runs when fromTime is negative.
        if (fromTime >= toTime) {
            closeCursor(c);
            return null;
        }
        try {
            String condition = "";
            String[] selectionArgs = null;
            if (channelInfo.getChannelType().value() == ECKChannelType.COUNTRY.value()) {
                condition += "ChannelType" + " = ?";
                selectionArgs = new String[]{String.valueOf(channelInfo.getChannelType().value())};
            }
            if (StringUtils.isNotEmpty(condition)) {
                condition = " AND " + condition;
            }

            // A positive toTime gives a half-open window, e.g. to 2000 and from 1000 gives
            // "CreateTime <= 2000 AND CreateTime > 1000"; otherwise only the lower bound
            // "CreateTime >= from" applies.
            if (toTime > 0) {
                condition = String.format(Locale.US, "%s <= %d AND %s > %d %s", "CreateTime", toTime, "CreateTime", fromTime, condition);
            } else {
                condition = String.format(Locale.US, " %s >= %d %s", "CreateTime", fromTime, condition);
            }
            String orderBy = String.format(Locale.US, "%s DESC", "CreateTime");
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), ECKMessageInfo.getMsgTableArrays(), condition, selectionArgs, orderBy);
            if (c != null && c.moveToFirst()) {
                do {
                    ECKMessageInfo info = new ECKMessageInfo(c);
                    infoList.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return infoList;
    }

    /**
     * The where text is passed to the provider as is with no bound arguments; an invalid channel
     * returns null while no matching rows return an empty list.
     */
    public List<ECKMessageInfo> getChatMsgs(ECKChannelInfo channelInfo, String where) {
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannelId()) || channelInfo.getChannelType().value() == ECKChannelType.DEFAULT.value() || !isDBAvailable()) {
            return null;
        }
        Cursor c = null;
        List<ECKMessageInfo> list = new ArrayList<>();
        try {
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), ECKMessageInfo.getMsgTableArrays(), where, null,null);
            if (c != null && c.moveToFirst()) {
                do {
                    ECKMessageInfo info = new ECKMessageInfo(c);
                    list.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public void insertMessages(ECKMessageInfo[] infos,ECKChannelInfo channelInfo) {
        if (StringUtils.isEmpty(channelInfo.getChannelId()) || !isDBAvailable()) {
            return;
        }

        if (infos != null && infos.length > 0) {
            List<ContentValues> mLists = new ArrayList<>();
            for (int i = 0; i < infos.length; i++) {
                // isMsgExistsNew returns true when no stored row matches, so only messages not yet
                // in the table are collected, and the channel's lastMessageTime is raised to the
                // largest serverTime among them.
                if (isMsgExistsNew(channelInfo,infos[i])) {
                    ContentValues msgContent = infos[i].getContentValues();
                    mLists.add(msgContent);
                    if (infos[i].serverTime > channelInfo.lastMessageTime){
                        channelInfo.lastMessageTime = infos[i].serverTime;
                    }
                }
            }
            // bulkInsert and updateChannel run even when every message was filtered out, so the
            // channel row is rewritten on each call with a non-empty array.
            contentResolver.bulkInsert(getUri("ChatContentProvider", getChatTablePath(channelInfo)), mLists.toArray(new ContentValues[0]));
            updateChannel(channelInfo);
        }
    }

    /**
     * insert  message
     *
     * @param info
     */
    public void insertMessage(ECKMessageInfo info,ECKChannelInfo channelInfo) {
        if (info == null || StringUtils.isEmpty(channelInfo.getChannelId()) || !isDBAvailable()) {
            return;
        }

        // The channel row is rewritten only when this message's serverTime is newer than the
        // stored lastMessageTime, unlike insertMessages, which always updates it.
        if (isMsgExistsNew(channelInfo,info)) {
            contentResolver.insert(getUri("ChatContentProvider", getChatTablePath(channelInfo)), info.getContentValues());
            if (info.serverTime > channelInfo.lastMessageTime){
                channelInfo.lastMessageTime = info.serverTime;
                updateChannel(channelInfo);
            }
        }
    }


    public void deleteMessages(ECKChannelInfo channelInfo, ECKMessageInfo[] infos) {
        if (StringUtils.isEmpty(channelInfo.getChannelId()) || !isDBAvailable()) {
            return;
        }
        Cursor c = null;
        try {
            // One delete per message, keyed the same way as updateMessage; null entries are
            // skipped and an exception stops the remaining deletes.
            for(ECKMessageInfo ifo : infos) {
                if (ifo != null){
                    String selection;
                    String[] selectionArgs;
                    if (ifo.messageStatu == ECKMessageStatu.Sending ||
                            ifo.messageStatu == ECKMessageStatu.SendFail ||
                            ifo.messageStatu == ECKMessageStatu.SendSuccess){
                        selection = String.format(Locale.US, "%s = ?", "localMessageUuid");
                        selectionArgs = new String[]{String.valueOf(ifo.localMessageUuid)};
                    }else{
                        selection = String.format(Locale.US, "%s = ?", "serverUUid");
                        selectionArgs = new String[]{String.valueOf(ifo.messageUuid)};
                    }
                    contentResolver.delete(getUri("ChatContentProvider", getChatTablePath(channelInfo)), selection, selectionArgs);
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
    }

    public boolean isMsgExistsNew(ECKChannelInfo channelInfo, ECKMessageInfo info) {
        if (info == null || channelInfo == null || TextUtils.isEmpty(channelInfo.getChannelId()) || channelInfo.getChannelType().value() == ECKChannelType.DEFAULT.value()) {
            return false;
        }
        // addLocalMessageUuid is called before the lookup, so localMessageUuid is read only after
        // that call.
        info.addLocalMessageUuid();
        Cursor c = null;
        try {
            String where;
            String[] whereArgs;
            // Without a server uuid the row is looked up by the local uuid, otherwise by
            // serverUUid. Any matching row gives false; no row, a null cursor or an exception
            // gives true.
            if (TextUtils.isEmpty(info.messageUuid)) {
                where = String.format(Locale.US, "%s = ?", "localMessageUuid");
                whereArgs = new String[]{String.valueOf(info.localMessageUuid)};
            }else{
                where = String.format(Locale.US, "%s = ?", "serverUUid");
                whereArgs = new String[]{String.valueOf(info.messageUuid)};
            }
            c = contentResolver.query(getUri("ChatContentProvider", getChatTablePath(channelInfo)), null, where, whereArgs,null);
            if (c != null && c.moveToFirst()) {
                if (c.getCount() > 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        } finally {
            closeCursor(c);
        }
        return true;
    }
    private Uri getUri(String name,String path) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.parse("content://" + context.getPackageName() + "." + name + "/" + path);
    }

    private String getupdateChannelPath(ECKChannelInfo channelInfo){
        return "Channel" + "/" + channelInfo.getChannelId() + "/" + channelInfo.getChannelType().value()+"/"+channelInfo.getRoomId();
    }

    private String getChatTablePath(ECKChannelInfo channelInfo){
        // Each channel's messages are addressed by its own path of channel id, numeric type and
        // room id, e.g. "abc/2/r1".
        return channelInfo.getChannelId()+"/"+channelInfo.getChannelType().value()+"/"+channelInfo.getRoomId();
    }

    /////////////////////////////////////User////////////////////////////////////////////
    public ArrayList<UserInfo> getAllianceMembers(String allianceId) {
        ArrayList<UserInfo> list = new ArrayList<>();
        if (StringUtils .isEmpty(allianceId)  || !isDBAvailable()) {
            return list;
        }
        Cursor c = null;
        try {
            String selection = String.format(Locale.US, "%s = ?", "allianceId");
            c = contentResolver.query(getUri("UserContentProvider","User"), ChatColumns.UserColumns.getColumns(), selection, new String[]{allianceId},null);
            if (c != null && c.moveToFirst()) {
                do {
                    UserInfo info = new UserInfo(c);
                    list.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return list;
    }
    public UserInfo getUser(String userId) {
        if (StringUtils.isEmpty(userId) || !isDBAvailable()) {
            return null;
        }
        Cursor c = null;
        UserInfo info = null;
        try {
            String where = String.format(Locale.US, "%s = ?", "userId");
            c = contentResolver.query(getUri("UserContentProvider","User"), ChatColumns.UserColumns.getColumns(), where, new String[]{userId},null);
            // A null cursor throws here and is caught, so the method returns null for missing
            // rows, null cursors and errors alike.
            if (c.moveToFirst()) {
                info = new UserInfo(c);
            }
        } catch (Exception e) {
        } finally {
            closeCursor(c);
        }
        return info;
    }

    public void insertUser(UserInfo info) {
        if (info == null  || !isDBAvailable()) {
            return;
        }
        try {
            contentResolver.insert(getUri("UserContentProvider","User"), info.getContentValues());
        } catch (Exception e) {
        }
    }

    public void insertUsers(UserInfo[] infos) {
        if (infos == null || !isDBAvailable()) {
            return;
        }
        // Every entry is converted before the single bulkInsert, so the provider receives all
        // users in one call; an empty array inserts nothing.
        if (infos != null && infos.length > 0) {
            ContentValues[] mLists = new ContentValues[infos.length];
            for (int i = 0; i < infos.length; i++) {
                mLists[i] = infos[i].getContentValues();
            }
            contentResolver.bulkInsert(getUri("UserContentProvider","User"), mLists);
        }
    }

    public void updateUser(UserInfo info) {
        if (info == null || !isDBAvailable()) {
            return;
        }
        // Works as an upsert: a read by userId decides between updating the existing row and
        // inserting a new one.
        UserInfo old = getUser(info.getUserId());
        if (old != null) {
            String where = String.format(Locale.US, "%s = ?", "userId");
            contentResolver.update(getUri("UserContentProvider","User"), info.getContentValues(), where, new String[]{String.valueOf(info.getUserId())});
        } else {
            insertUser(info);
        }

    }

    public void deleteUser(UserInfo userInfo) {
        if (userInfo == null || !isDBAvailable()) {
            return;
        }
        String where = String.format(Locale.US, "%s = ?", "userId");
        contentResolver.delete(getUri("UserContentProvider","User"), where, new String[]{String.valueOf(userInfo.getUserId())});
    }
    public void deleteAllianceMembers(String allianceId) {
        if (StringUtils.isEmpty(allianceId)  || !isDBAvailable()) {
            return;
        }
        String selection = String.format(Locale.US, "%s = ?", "allianceId");
        // Removes every user row whose allianceId matches, not a single member.
        contentResolver.delete(getUri("UserContentProvider", "User"), selection,new String[]{allianceId});
    }
}
