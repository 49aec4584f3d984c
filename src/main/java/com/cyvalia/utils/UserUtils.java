/*
 * Validates user identifiers and maps, and builds a UserInfo from a loosely typed map whose keys
 * match the field names read below. parse creates the object from the id and copies each known key
 * across by casting, so map values must already have the Java types the setters expect. The extra
 * entry is re-encoded as JSON text. Failures are logged rather than thrown, so the caller sees
 * null or a partly filled object.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.model.UserRelationInfo;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;

import java.util.Map;

import org.json.JSONObject;

public class UserUtils {

    public static boolean check(String userId) {
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Requires a non-null object whose id is not blank after trimming, so an id of "  " fails here
     * while check(String) would accept it.
     */
    public static boolean check(UserInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId().trim());
    }

    /**
     * Passes only when the relation value is set and the relation id is non-empty.
     */
    public static boolean check(UserRelationInfo userRelationInfo) {
        return userRelationInfo != null && userRelationInfo.getUserRelation() != null && check(userRelationInfo.getUserRelationId());
    }

    public static boolean check(Map<String, Object> userInfoMap) {
        return userInfoMap != null && !userInfoMap.isEmpty();
    }

    /**
     * Returns null when uid is empty; otherwise returns a UserInfo carrying uid even if the map is
     * null or empty, and absent keys leave their fields at defaults.
     */
    public static UserInfo parse(String uid, Map<String, Object> userMap) {
        try {
            if (TextUtils.isEmpty(uid)) {
                return null;
            }
            UserInfo userInfo = new UserInfo(uid);
            if (userMap != null && !userMap.isEmpty()) {
                if (userMap.containsKey("userName")) {
                    userInfo.setUserName((String) userMap.get("userName"));
                }
                if (userMap.containsKey("headPicUrl")) {
                    userInfo.setPhotoUrl((String) userMap.get("headPicUrl"));
                }
                if (userMap.containsKey("lastUpdateTime")) {
                    // A cast throws when a value has another type, for example an Integer under
                    // lastUpdateTime; that reaches the outer catch and the whole result becomes
                    // null.
                    userInfo.setLastUpdateTime((Long) userMap.get("lastUpdateTime"));
                }
                if (userMap.containsKey("serverId")) {
                    userInfo.setServerId((Integer) userMap.get("serverId"));
                }
                if (userMap.containsKey("allianceId")) {
                    userInfo.setAllianceId((String) userMap.get("allianceId"));
                }
                if (userMap.containsKey("allianceShortName")) {
                    userInfo.setAllianceName((String) userMap.get("allianceShortName"));
                }
                if (userMap.containsKey("allianceRank")) {
                    userInfo.setAllianceRank((Integer) userMap.get("allianceRank"));
                }
                if (userMap.containsKey("cityLevel")) {
                    userInfo.setCityLevel((Integer) userMap.get("cityLevel"));
                }
                if (userMap.containsKey("userLanguage")) {
                    //用户对应的语言
                    userInfo.setUserLanguage((String) userMap.get("userLanguage"));
                }
                if (userMap.containsKey("lordLevel")) {
                    userInfo.setLordLevel((Integer) userMap.get("lordLevel"));
                }
                if (userMap.containsKey("cityLevel")) {
                    userInfo.setCityLevel((Integer) userMap.get("cityLevel"));
                }
                // Has its own try, so a bad extra value loses only the extra data and not the
                // parsed user; a value that is not a Map is silently ignored.
                if (userMap.containsKey("extra")) {
                    try {
                        UserInfoManger.ExtraInfo extraInfo = new UserInfoManger.ExtraInfo();
                        if (userMap.get("extra") instanceof Map) {
                            Map map = (Map) userMap.get("extra");
                            extraInfo.setHeadBoxImageId((Integer) map.get("headBoxImageId"));
                            extraInfo.setMessageBubbleId((Integer) map.get("messageBubbleId"));
                            // The whole extra map is serialized, including keys beyond the two
                            // read above, so the stored JSON keeps every entry given.
                            JSONObject jsonObject = new JSONObject(map);
                            String extraJson = jsonObject.toString();
                            userInfo.setExtra(extraJson);
                            SDKLog.d("UserUtils", "UserUtils-parse-extraJson:" + extraJson);
                        }
                    } catch (Exception e) {
                        SDKLog.e("UserUtils", "UserUtils-parse-extra-e:" + e.getMessage());
                    }
                }
            }

            return userInfo;
        } catch (Exception e) {
            SDKLog.e("UserUtils", "UserUtils-parse-e:" + e.getMessage());
        }
        return null;
    }
}
