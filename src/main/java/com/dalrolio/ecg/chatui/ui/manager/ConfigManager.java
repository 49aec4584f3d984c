/*
 * Holds chat screen settings for the life of the process. The alliance push flag is the only value
 * kept on disk, in a private SharedPreferences file. The tab tip modes, the four per-type maps and
 * the lord level live only in memory until something sets them. needRTL derives layout direction
 * from the user's current language on every call. ChatUIManager creates the instance it hands out
 * through getConfig; the constructor is package-private.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import android.content.Context;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import com.dalrolio.ecg.chatui.language.Language;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import java.util.Map;

/**
 * Settings of the chat screens: alliance push (kept in SharedPreferences), the tab tip modes
 * (0 none, 1 dot, 2 count), the send limits per channel type and the user's lord level.
 */
public class ConfigManager {
    /**
     * Name of the preferences file on disk; renaming it would lose values stored under the old
     * name.
     */
    private static final String CONFIG_FILE = "ecg_chatui_config";
    private static final String KEY_ALLIANCE_PUSH = "alliance_push";

    /**
     * Tab tip fields start at 0 until a setter is called.
     */
    private int countryTabTip;
    private int allianceTabTip;
    private int otherTabTip;
    /**
     * Each map is null until its setter runs; getters return the stored map object itself.
     */
    private Map<String, Object> type1Map;
    private Map<String, Object> type2Map;
    private Map<String, Object> type1000Map;
    private Map<String, Object> type2000Map;
    private int userLordLevel;

    /*package*/ ConfigManager() {
    }

    public static boolean isAlliancePush() {
        // Returns true when the flag has never been written. The method is static and reads
        // through the context from ContextUtil.
        return ContextUtil.getAppContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE)
                .getBoolean(KEY_ALLIANCE_PUSH, true);
    }

    public static void setAlliancePush(boolean alliancePush) {
        ContextUtil.getAppContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ALLIANCE_PUSH, alliancePush).apply();
    }

    public boolean needRTL() {
        // The user's language is converted to a Locale by Language.from, and that locale's layout
        // direction is compared with RTL on each call, so a language change takes effect on the
        // next call.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Language.from(UserInfoManger.get().getLanguage()))
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public int getCountryTabTip() {
        return countryTabTip;
    }

    public void setCountryTabTip(int countryTabTip) {
        this.countryTabTip = countryTabTip;
    }

    public int getAllianceTabTip() {
        return allianceTabTip;
    }

    public void setAllianceTabTip(int allianceTabTip) {
        this.allianceTabTip = allianceTabTip;
    }

    public int getOtherTabTip() {
        return otherTabTip;
    }

    public Map<String, Object> getType1Map() {
        return type1Map;
    }

    public void setType1Map(Map<String, Object> type1Map) {
        this.type1Map = type1Map;
    }

    public Map<String, Object> getType2Map() {
        return type2Map;
    }

    public void setType2Map(Map<String, Object> type2Map) {
        this.type2Map = type2Map;
    }

    public Map<String, Object> getType1000Map() {
        return type1000Map;
    }

    public void setType1000Map(Map<String, Object> type1000Map) {
        this.type1000Map = type1000Map;
    }

    public Map<String, Object> getType2000Map() {
        return type2000Map;
    }

    public void setType2000Map(Map<String, Object> type2000Map) {
        this.type2000Map = type2000Map;
    }

    public int getUserLordLevel() {
        return userLordLevel;
    }

    public void setUserLordLevel(int userLordLevel) {
        this.userLordLevel = userLordLevel;
    }
}
