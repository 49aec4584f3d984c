/*
 * Builds a default group name from member ids, looking each one up through UserManager.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;

import java.util.List;

public class GroupUtils {

    private static final int MAX_NAME_COUNT = 3;
    private static final String SEPARATOR = ",";

    /**
     * 用成员名称生成群名，例如 "A,B,C"
     */
    public static String generateGroupName(List<String> userIds) {
        StringBuilder name = new StringBuilder();
        // A null list yields an empty name.
        if (userIds == null) {
            return name.toString();
        }
        int count = 0;
        for (String userId : userIds) {
            // Empty ids are skipped without counting, and once three names are in, every later id
            // is skipped too: ids a, empty, b, c, d give the names of a, b and c, joined by
            // commas.
            if (TextUtils.isEmpty(userId) || count >= MAX_NAME_COUNT) {
                continue;
            }
            UserInfo user = UserManager.getInstance().getUser(userId);
            // Falls back to the id itself when the user is unknown or has no name.
            String userName = user == null || TextUtils.isEmpty(user.getUserName()) ? userId : user.getUserName();
            if (count > 0) {
                name.append(SEPARATOR);
            }
            name.append(userName);
            count++;
        }
        return name.toString();
    }
}
