/*
 * Holds one chat user's profile and moves it between three forms: server JSON through Gson, rows
 * of the local user table (a Cursor in, ContentValues out), and in-memory objects kept by
 * UserManager. updateOrInsert merges a newer copy of the same user into this one and then queues a
 * database write. parseUserInfo turns a server list into objects and hands each one to
 * UserManager. The raw extra JSON string is kept next to a parsed ExtraInfo, and setExtra keeps
 * the two in step.
 */
package com.cyvalia.http.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.db.ECKDBManager;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.utils.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfo {

    private static final String TAG = "UserInfo";

    private String userId;
    private String userName;
    /**
     * Gson uses headPicUrl for this field, the same name the Cursor constructor and
     * getContentValues use for the column, so server data and table rows line up.
     */
    @SerializedName("headPicUrl")
    private String photoUrl;
    private long lastUpdateTime;
    /**
     * Starts at -1 rather than 0. The single-id constructor keeps it, and so does a Cursor read
     * that fails before it reaches the serverId column.
     */
    private int serverId = -1;
    private String allianceId;
    /**
     * JSON key and column name are both allianceShortName.
     */
    @SerializedName("allianceShortName")
    private String allianceName;
    private int allianceRank;
    private int cityLevel;
    private String userLanguage;
    private int lordLevel;
    private String extra;

    /**
     * Set only from the dataVersion column in the Cursor constructor; getContentValues writes a
     * fixed value to that column instead of this field.
     */
    @Expose(deserialize = false, serialize = false)
    private int tableVersion;

    /**
     * Parsed form of extra, filled by setExtraInfo or lazily by getExtraInfo.
     */
    private UserInfoManger.ExtraInfo extraInfo;

    /**
     * Only the id is set, so lastUpdateTime is 0 and any update with a positive lastUpdateTime
     * will win in updateOrInsert.
     */
    public UserInfo(String userId) {
        this.userId = userId;
    }

    public UserInfo(String userId, String userName, String photoUrl, long lastUpdateTime, int serverId, int cityLevel, String userLanguage, int lordLevel, String allianceId, String allianceName, int allianceRank, String extra) {
        this.userId = userId;
        this.userName = userName;
        this.photoUrl = photoUrl;
        this.lastUpdateTime = lastUpdateTime;
        this.serverId = serverId;
        this.cityLevel = cityLevel;
        this.userLanguage = userLanguage;
        this.lordLevel = lordLevel;
        this.allianceId = allianceId;
        this.allianceName = allianceName;
        this.allianceRank = allianceRank;
        this.extra = extra;
        SDKLog.d(TAG,"UserInfo-extra:" + extra);
        // Parses extra right away, so getExtraInfo can return the cached object without parsing
        // again.
        setExtraInfo(extra);
    }

    /**
     * The caller must have the cursor on a row. Columns are looked up by name; getColumnIndex
     * returns -1 for an absent column, and the read that follows can throw, which stops at that
     * point with the earlier fields set and the later ones at their defaults.
     */
    public UserInfo(Cursor cursor) {
        try {
            tableVersion = cursor.getInt(cursor.getColumnIndex("dataVersion"));
            userId = cursor.getString(cursor.getColumnIndex("userId"));
            userName = cursor.getString(cursor.getColumnIndex("userName"));
            photoUrl = cursor.getString(cursor.getColumnIndex("headPicUrl"));
            lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
            serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
            allianceId = cursor.getString(cursor.getColumnIndex("allianceId"));
            allianceName = cursor.getString(cursor.getColumnIndex("allianceShortName"));
            allianceRank = cursor.getInt(cursor.getColumnIndex("allianceRank"));
            cityLevel = cursor.getInt(cursor.getColumnIndex("cityLevel"));
            userLanguage = cursor.getString(cursor.getColumnIndex("userLanguage"));
            lordLevel = cursor.getInt(cursor.getColumnIndex("lordLevel"));
            extra = cursor.getString(cursor.getColumnIndex("extra"));
            // Parsed last, so extraInfo matches the extra string just read.
            setExtraInfo(extra);
        } catch (Exception e) {
            // Errors are logged, not rethrown, so a partly filled object still reaches the caller.
            SDKLog.d(TAG, "UserInfo from cursor err:", e);
        }
    }

    /**
     * Merges only when newInfo has the same non-empty userId and a strictly greater
     * lastUpdateTime. With this at 100, newInfo at 100 changes nothing; newInfo at 150 merges and
     * leaves lastUpdateTime at 150. String fields are replaced only by non-null values, so a
     * partial update keeps the known name, photo, language and alliance.
     */
    public void updateOrInsert(UserInfo newInfo) {
        if (newInfo == null || TextUtils.isEmpty(newInfo.getUserId())){
            return;
        }
        if (!newInfo.getUserId().equals(this.userId)) {
            return;
        }

        if (newInfo.getLastUpdateTime() > this.lastUpdateTime) {
            if (newInfo.userName != null) {
                this.userName = newInfo.userName;
            }
            if (newInfo.photoUrl != null) {
                this.photoUrl = newInfo.photoUrl;
            }
            // The int fields have no "missing" marker, so they are always copied, including 0 or
            // -1 defaults from a sparse update.
            this.serverId = newInfo.serverId;
            this.cityLevel = newInfo.cityLevel;
            this.lordLevel = newInfo.lordLevel;
            if (newInfo.userLanguage != null) {
                this.userLanguage = newInfo.userLanguage;
            }
            if (newInfo.allianceId != null) {
                this.allianceId = newInfo.allianceId;
            }
            if (newInfo.allianceName != null) {
                this.allianceName = newInfo.allianceName;
            }
            this.allianceRank = newInfo.allianceRank;
            // Goes through setExtra so that extraInfo is parsed again to match the new string.
            if (newInfo.extra != null) {
                setExtra(newInfo.extra);
            }
            // The timestamp advances only after every field is copied, and the write is queued
            // after that, so the database gets the merged state.
            this.lastUpdateTime = newInfo.lastUpdateTime;
            ECKDBManager.getInstance().getUserDB().asyncUpdateOrInsertUser(this);
        }
    }

    /**
     * Column names mirror the Cursor constructor, so a row written here reads back into the same
     * fields. extraInfo is not stored; it is rebuilt from extra on read.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("cityLevel", cityLevel);
        values.put("lordLevel", lordLevel);
        values.put("extra", extra);
        // The dataVersion column always gets this fixed value, whatever tableVersion holds.
        values.put("dataVersion", 23);
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("allianceId", allianceId);
        values.put("allianceShortName", allianceName);
        values.put("allianceRank", allianceRank);
        values.put("serverId", serverId);
        values.put("headPicUrl", photoUrl);
        values.put("lastUpdateTime", lastUpdateTime);
        values.put("userLanguage", userLanguage);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(String allianceId) {
        this.allianceId = allianceId;
    }

    public String getAllianceName() {
        return allianceName;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public int getAllianceRank() {
        return allianceRank;
    }

    public void setAllianceRank(int allianceRank) {
        this.allianceRank = allianceRank;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public int getLordLevel() {
        return lordLevel;
    }

    public void setLordLevel(int lordLevel) {
        this.lordLevel = lordLevel;
    }

    /**
     * A null or empty allianceId counts as no alliance.
     */
    public boolean hasAlliance() {
        return !TextUtils.isEmpty(getAllianceId());
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", serverId=" + serverId +
                ", allianceId='" + allianceId + '\'' +
                ", allianceName='" + allianceName + '\'' +
                ", allianceRank=" + allianceRank +
                ", cityLevel=" + cityLevel +
                ", userLanguage='" + userLanguage + '\'' +
                ", lordLevel=" + lordLevel +
                ", extra='" + extra + '\'' +
                '}';
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Use this rather than assigning extra directly, so the cached ExtraInfo is replaced along
     * with the string.
     */
    public void setExtra(String extra) {
        this.extra = extra;
        setExtraInfo(extra);
    }


    /**
     * Each entry must hold a nested "userInfo" map. Null or empty input returns null, not an empty
     * list. Null or empty entries are skipped, as are entries that UserUtils.parse turns into
     * null.
     */
    public static List<UserInfo> parseUserInfo(List<Map<String, Object>> userInfo) {
        if (userInfo == null || userInfo.size() < 1) return null;

        List<UserInfo> userList = new ArrayList<>();
        for(Map<String, Object> map : userInfo){
            if(map == null || map.size() < 1){
                continue;
            }
            Map<String, Object> userMap = ECKSafe.mapForMapKey(map,"userInfo");
            // The id is read from the nested map, not from the outer entry.
            String userId = ECKSafe.stringForMapKey(userMap,"userId");
            UserInfo user = UserUtils.parse(userId,userMap);
            // Every parsed user is also registered with UserManager, so the returned list is not
            // the only place the results end up.
            UserManager.getInstance().updateOrInsertUser(user);
            if(user == null){
                continue;
            }
            userList.add(user);
        }
        return userList;
    }

    /**
     * Parses extra only when nothing is cached yet. Once cached, the same object comes back until
     * setExtra or setExtraInfo replaces it. With a null or empty extra and nothing cached, this
     * returns null.
     */
    public UserInfoManger.ExtraInfo getExtraInfo() {
        if (extraInfo == null && !TextUtils.isEmpty(extra)) {
            extraInfo = JsonUtils.fromJson(extra, UserInfoManger.ExtraInfo.class);
        }
        return extraInfo;
    }

    /**
     * Unlike getExtraInfo, this always replaces the cached object. It is public, so passing a
     * string other than extra leaves the raw string and the parsed object describing different
     * data.
     */
    public void setExtraInfo(String extra) {
        this.extraInfo = JsonUtils.fromJson(extra, UserInfoManger.ExtraInfo.class);
        if(extraInfo != null) {
            SDKLog.d(TAG,"UserInfo-setExtraInfo:" + extraInfo.toString());
        }
    }

}
