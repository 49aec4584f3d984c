/*
 * Holds column-name constants for the local User table, grouped under a nested class together with
 * the table name.
 */
package com.cyvalia.db;

/**
 * 数据库表字段
 */
public class ChatColumns {

    public static class UserColumns {
        public static final String TABLE_NAME = "User";

        public static final String DATA_VERSION = "dataVersion";
        public static final String USER_ID = "userId";
        public static final String USER_NAME = "userName";
        public static final String HEAD_PIC_URL = "headPicUrl";
        public static final String LAST_UPDATE_TIME = "lastUpdateTime";
        public static final String SERVER_ID = "serverId";
        public static final String ALLIANCE_ID = "allianceId";
        public static final String ALLIANCE_SHORT_NAME = "allianceShortName";
        public static final String ALLIANCE_RANK = "allianceRank";
        public static final String CITY_LEVEL = "cityLevel";
        public static final String USER_LANGUAGE = "userLanguage";
        public static final String LORD_LEVEL = "lordLevel";
        public static final String EXTRA = "extra";

        /**
         * A new array is built on each call, so callers may change it freely; it lists every
         * column constant above except TABLE_NAME, thirteen in all, in declaration order.
         */
        public static String[] getColumns() {
            return new String[]{DATA_VERSION, USER_ID, USER_NAME, HEAD_PIC_URL, LAST_UPDATE_TIME, SERVER_ID,
                    ALLIANCE_ID, ALLIANCE_SHORT_NAME, ALLIANCE_RANK, CITY_LEVEL, USER_LANGUAGE, LORD_LEVEL, EXTRA};
        }
    }
}
