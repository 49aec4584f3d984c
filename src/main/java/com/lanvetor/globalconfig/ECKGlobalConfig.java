/*
 * Holds the chat settings the server sends as a nested map and answers questions about them for
 * the rest of the client. One shared instance is created through a holder class. initConfigData
 * parses the map's "data" section into the socket address, per-channel lists of normal message
 * types, system-message counts, the show-system-message flag and the API secret, and pushes tab
 * tips and chat-limit maps into the chat UI's config. Until that parse stores non-empty type
 * lists, both normal-message checks answer true, and while no secret is stored, getServerApiSecret
 * falls back to a built-in key.
 */
package com.lanvetor.globalconfig;

import android.text.TextUtils;

import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.constant.Define;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

import java.util.List;
import java.util.Map;

//从服务获取的全局配置信息
public class ECKGlobalConfig {

    /**
     * Default address, kept until a config supplies a non-empty "url.socket" value. The field is
     * public and non-final, so other code can read it directly.
     */
    public String urlForWebSocket = "ws://mini-cdn.servers.example";
    /**
     * Keeps the whole last non-null response, envelope included, not just its "data" section.
     */
    private Map<String, Object> configData;
    private List<Integer> allianceNormalMessageTypes; //普通联盟聊天频道的普通消息类型
    private int allianceSystemMessageCount; //普通联盟聊天频道，系统消息展示的条数

    private List<Integer> countryNormalMessageTypes; //国家频道的普通消息类型
    private int countrySystemMessageCount; //国家频道，系统消息展示的条数

    /**
     * True only when the server sends showSystemMessage as exactly 1.
     */
    public boolean showSystemMessage; //是否显示系统消息

    /**
     * Stays empty until the server sends a non-empty value, and getServerApiSecret substitutes the
     * built-in key while it is empty.
     */
    private String serverApiSecret; //服务器再请求API的时候的密钥

    private ECKGlobalConfig() {
    }

    /**
     * 单例模式
     */
    public static class InstanceHolder {
        /**
         * The JVM initializes the holder class once and thread-safely, so every getInstance call
         * returns this same object.
         */
        static ECKGlobalConfig instance = new ECKGlobalConfig();
    }

    public static ECKGlobalConfig getInstance() {
        return InstanceHolder.instance;
    }

    private String TAG = "ECKGlobalConfig";

    /**
     * Null data logs and keeps every earlier value; data without a "data" entry keeps them too.
     * Otherwise the message-show fields are overwritten on each call, while the socket address and
     * the secret change only for non-empty values.
     */
    public void initConfigData(Map<String, Object> data) {
        if (data == null) {
            ECKLog.log("请求全局配置返回null!");
            return;
        }
        this.configData = data;

        // Only the payload under "data" is parsed, and sibling entries of the envelope are
        // ignored.
        Map<String, Object> dataMap = (Map<String, Object>) data.get("data");
        if (dataMap == null) {
            return;
        }
        Map<String, Object> urlMap = (Map<String, Object>) dataMap.get("url");
        // A missing or empty "socket" string keeps the default or the previously received address.
        if (!TextUtils.isEmpty(ECKSafe.stringForMapKey(urlMap, "socket"))) {
            urlForWebSocket = ECKSafe.stringForMapKey(urlMap, "socket");
        }

        Map<String, Object> messageShowMap = ECKSafe.mapForMapKey(dataMap, "messageShow");

        allianceNormalMessageTypes = ECKSafe.arryListForMapKey(messageShowMap, "allianceNormalMessageTypes");
        allianceSystemMessageCount = ECKSafe.intForMapKey(messageShowMap, "allianceSystemMessageCount");

        countryNormalMessageTypes = ECKSafe.arryListForMapKey(messageShowMap, "countryNormalMessageTypes");
        countrySystemMessageCount = ECKSafe.intForMapKey(messageShowMap, "countrySystemMessageCount");

        int showSystemMessageInt = ECKSafe.intForMapKey(messageShowMap, "showSystemMessage");

        // For example, 1 gives true, while 0, 2 or any other number gives false.
        if (showSystemMessageInt == 1) {
            showSystemMessage = true;
        } else {
            showSystemMessage = false;
        }
        // Each tab tip is set on the UI config only when its key is present, so an absent key
        // leaves the UI's earlier tip untouched. The stored value is unboxed from Integer.
        if (messageShowMap.containsKey("alliance_tab_tip")) {
            int alliance_tab_tip = (Integer) messageShowMap.get("alliance_tab_tip");
            ChatUIManager.getInstance().getConfig().setAllianceTabTip(alliance_tab_tip);
        }
        if (messageShowMap.containsKey("country_tab_tip")) {
            int country_tab_tip = (Integer) messageShowMap.get("country_tab_tip");
            ChatUIManager.getInstance().getConfig().setCountryTabTip(country_tab_tip);
        }

        // global is read only for the API secret below.
        Map<String, Object> global = (Map<String, Object>) dataMap.get("global");
        Map<String, Object> chatLimit = (Map<String, Object>) dataMap.get("chatLimit");
        // The limit maps for channel types "1", "2", "1000" and "2000" are handed to the UI config
        // as they are. A key absent from chatLimit passes null for that type.
        if (chatLimit != null) {
            Map<String, Object> chatLimit1 = (Map<String, Object>) chatLimit.get("1");
            Map<String, Object> chatLimit2 = (Map<String, Object>) chatLimit.get("2");
            Map<String, Object> chatLimit1000 = (Map<String, Object>) chatLimit.get("1000");
            Map<String, Object> chatLimit2000 = (Map<String, Object>) chatLimit.get("2000");
            ChatUIManager.getInstance().getConfig().setType1Map(chatLimit1);
            ChatUIManager.getInstance().getConfig().setType2Map(chatLimit2);
            ChatUIManager.getInstance().getConfig().setType1000Map(chatLimit1000);
            ChatUIManager.getInstance().getConfig().setType2000Map(chatLimit2000);
        }

        String serverApiSecretStr = ECKSafe.stringForMapKey(global, "serverApiSecret");
        if (!TextUtils.isEmpty(serverApiSecretStr)) {
            serverApiSecret = serverApiSecretStr;
        }

        // 配置数据里含有密钥，不写入日志
        ECKLog.log("初始化全局配置, urlForWebSocket:" + urlForWebSocket);

    }

    public List<Integer> getCountryNormalMessageTypes() {
        return countryNormalMessageTypes;
    }

    public List<Integer> getAllianceNormalMessageTypes() {
        return allianceNormalMessageTypes;
    }

    public int getAllianceSystemMessageCount() {
        return allianceSystemMessageCount;
    }

    public int getCountrySystemMessageCount() {
        return countrySystemMessageCount;
    }

    /**
     * 是否是国家频道的普通消息
     *
     * @param messageType 消息类型
     * @return true是普通消息类型，false 系统消息类型, 服务器没有配置，客户端默认 true 所有消息一起展示
     */
    public boolean isCountryNormalMessage(int messageType) {
        // contains boxes messageType and matches by value. With the list [1, 5], type 5 gives true
        // and type 7 gives false, and with an empty list type 7 gives true.
        if (countryNormalMessageTypes == null || countryNormalMessageTypes.size() == 0) return true;

        if (countryNormalMessageTypes.contains(messageType)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是联盟频道的普通消息
     *
     * @param messageType 消息类型
     * @return true是普通消息类型，false 系统消息类型  服务器没有配置，客户端默认 true 所有消息一起展示
     */
    public boolean isAllianceNormalMessage(int messageType) {
        // Same rule as the country check, applied to the alliance list.
        if (allianceNormalMessageTypes == null || allianceNormalMessageTypes.size() == 0) return true;
        if (allianceNormalMessageTypes.contains(messageType)) {
            return true;
        }
        return false;
    }

    public String getServerApiSecret() {
        // Returns the server-sent secret when it is non-empty, and otherwise the key from
        // Define.ChatKey.
        if (TextUtils.isEmpty(serverApiSecret)) {
            return Define.ChatKey.PRIVATE_KEY.getKey();
        }
        return serverApiSecret;
    }
}
