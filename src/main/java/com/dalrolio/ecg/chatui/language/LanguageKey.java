/*
 * String constants for use as lookup keys with LanguageManager.getLangKey, which turns a key into
 * display text. It tries the downloaded map first, then the asset map, then LocalLanguageManager,
 * and finally the game. The class holds no logic, and callers read the static fields directly.
 */
package com.dalrolio.ecg.chatui.language;

/**
 * Every member is a static final String compile-time constant, so a caller's compiled code holds
 * the literal itself. Changing a value therefore needs the callers rebuilt as well.
 */
public class LanguageKey {

    /**
     * Each LINK_ and TIP_ pair for one error code uses two distinct keys, so a caller fetches each
     * text with its own lookup.
     */
    public static final String LINK_CHAT_ERROR_CODE_105201
            = "132374";
    public static final String TIP_CHAT_ERROR_CODE_105201
            = "132372";

    public static final String LINK_CHAT_ERROR_CODE_E100195
            = "132376";
    public static final String TIP_CHAT_ERROR_CODE_E100195
            = "132375";
    public static final String TIP_CHAT_ERROR_CODE_E100196
            = "132377";

    /**
     * Unlike the numeric keys above, this key is the error code itself, as are the 114104 and
     * 132501 keys below. The key text therefore equals the code in the constant's name.
     */
    public static final String TIP_CHAT_ERROR_CODE_E100335
            = "E100335";

    public static final String TIP_CHAT_ERROR_CODE_114104
            = "114104";

    public static final String TIP_CHAT_ERROR_CODE_132501
            = "132501";
    /**
     * OK
     */
    public static final String KEY_OK = "confirm";
    public static final String KEY_RENAME = "110001";
    public static final String KEY_COUNTRY = "105300";
    /**
     * 本地聊天
     */
    public static final String KEY_LOCAL_CHAT = "132280";
    /**
     * cancel
     */
    public static final String KEY_CANCEL = "cancel_btn_label";
    /**
     * 全球聊天
     */
    public static final String KEY_GLOBAL_CHAT = "132281";
    /**
     * 联盟聊天
     */
    public static final String KEY_ALLIANCE = "115000";
    public static final String KEY_GROUP_CHAT = "132515";
    /**
     * 新的群聊
     */
    public static final String KEY_NEW_GROUP_CHAT = "132510";
    public static final String KEY_JOIN_ALLIANCE = "150473";
    /**
     * 退出群聊
     */
    public static final String KEY_QUIT_GROUP_CHAT = "132518";
    public static final String KEY_MOD = "132000";
    public static final String KEY_NO_ALLIANCE_TIP = "E100068";
    /**
     * 查看个人信息page
     */
    public static final String KEY_PROFILE = "个人信息";
    public static final String KEY_ALL_MEMBER = "115672";
    /**
     * chat
     */
    public static final String KEY_CHAT = "164322";

    /**
     * lord name
     */
    public static final String KEY_LORD_NAME = "140247";
    public static final String KEY_FRIEND = "132512";
    public static final String KEY_NAME = "165222";
    public static final String KEY_OTHER = "176018";
    public static final String KEY_MESSAGE = "115791";

    public static final String KEY_ACCEPT = "132112";

    public static final String KEY_MESSAGE_PUSH = "132507";

    public static final String KEY_DELETE = "个人信息";

    public static final String KEY_CHAT_INFO = "132511";

    public static final String KEY_CHOICE_MEMBER = "132509";
    /**
     * This key has the same value as KEY_NEW_GROUP_CHAT, so both resolve to the same text. Editing
     * one literal separates them.
     */
    public static final String KEY_CREATE_GROUP = "132510";
    public static final String KEY_NEW_FRIEND = "132514";

    public static final String KEY_IGNORE = "139501";

    public static final String KEY_SHIELD_LIST = "132516";
    public static final String KEY_SHIELD = "105312";
    public static final String KEY_SHIELD_TIP = "105313";
    public static final String KEY_UNSHIELD = "105315";

    public static final String KEY_BAN = "105207";
    public static final String KEY_UNBAN = "105209";

    public static final String KEY_REPORT_MESSAGE = "105392";
    public static final String KEY_REPORT_MESSAGE_TIP = "105393";
    public static final String KEY_COPY = "105050";

    public static final String KEY_REPORT_PHOTO = "105777";
    public static final String KEY_REPORT_PHOTO_TIP = "105778";

    public static final String KEY_SYSTEM = "132519";

    public static final String KEY_QUIT_GROUP_TIP = "105350";
    public static final String KEY_QUIT_GROUP = "105344";

    /**
     * TIP_ constants name prompt texts. A text that holds {0} or {1} placeholders can be filled
     * through the two- and three-argument getLangKey overloads.
     */
    public static final String TIP_CORN_NOT_ENOUGH = "104912";
    /**
     * 广播
     */
    public static final String TIP_HORN = "104371";
    public static final String TIP_RED_PACKAGE_CONTENT = "104974";
    public static final String TIP_RED_PACKAGE_CONTENT_2 = "104986";
    public static final String TIP_ITEM_NOT_ENOUGH = "105333";

    public static final String KEY_BLOCK = "";
    public static final String KEY_UNBLOCK = "";
    public static final String KEY_BLOCK_MESSAGE = "";
    public static final String KEY_TIMELINE = "";
    public static final String NEW_MESSAGE_ALERT = "105352";
    /**
     * These two keys are readable words rather than numbers. Lookup treats any non-empty string
     * the same way, so no key format is enforced.
     */
    public static final String KEY_CHAT_WORLD_MATE = "chatWorldMating";
    public static final String KEY_CHAT_UNION_MATE = "chatUnionMating";
    public static final String USER_MAIL_ERROR_TIP = "105509";
    public static final String KEY_CHAT_MESSAGE_FREQUENCY_LIMIT = "105355";

    public static final String KEY_CHAT_MESSAGE_LORD_LIMIT = "105353";
    /**
     * 使用道具
     */
    public static final String TIP_USEITEM = "105332";

    public static final String KEY_NOTIFY_R4 = "105634";

}
