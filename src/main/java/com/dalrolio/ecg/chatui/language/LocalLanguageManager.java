/*
 * Applies a chosen language to the app's resources and looks up localized strings by key. init
 * must run first: it stores the application context, records the language in UserInfoManger, and
 * rewrites the resources' locale. A lookup prefixes the key with "K", resolves it as a string
 * resource in the app package and fills "{0}" and "{1}" placeholders. Any failure, including an
 * empty key, yields "". The static getLangKey methods forward to the singleton.
 */
package com.dalrolio.ecg.chatui.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import java.util.Locale;

/**
 * @Description: language api
 */
class LocalLanguageManager {
    private static final String TAG = "LocalLanguageManager";
    private Context mContext;
    private Resources mResources;

    private static class Instance {
        public static final LocalLanguageManager instance = new LocalLanguageManager();
    }

    public static LocalLanguageManager getInstance() {
        return Instance.instance;
    }

    private LocalLanguageManager() {
    }

    public void init(Context context, Language language) {
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
        initLanguage(language);
    }

    private void initLanguage(Language language) {
        UserInfoManger.get().setLanguage(language);
        Locale locale = Language.from(language);
        Configuration config = mResources.getConfiguration();
        // setLocale exists only from API 17, so older devices assign the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        SDKLog.d(TAG, "initLanguage:" + locale.getDisplayName());
        DisplayMetrics dm = mResources.getDisplayMetrics();
        // Pushing the changed configuration back is what makes later getString calls return text
        // in the new locale.
        mResources.updateConfiguration(config, dm);
    }

    public String getLangByKey(String key) {

        // Resources are re-read from ContextUtil on every call, but the package name still comes
        // from mContext. If init has not run, the null mContext throws inside the try, and the
        // catch returns "".
        mResources = ContextUtil.getAppContext().getResources();
        final String prefix = "K";
        try {
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            // For example, key "ok" resolves the resource named "Kok". An unknown name gives id 0,
            // getString then throws, and the catch returns "".
            int resId = mResources.getIdentifier(prefix + key, "string", mContext.getPackageName());
            return mResources.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    public String getLangByKey(String key, String s) {
        String lang = getLangByKey(key);
        if (TextUtils.isEmpty(lang)) {
            return "";
        }
        // Replaces every occurrence of "{0}". When the lookup is empty, "" is returned without any
        // substitution.
        return lang.replace("{0}", s);
    }

    public String getLangByKey(String key, String s1, String s2) {
        String lang = getLangByKey(key);
        if (TextUtils.isEmpty(lang)) {
            return "";
        }
        return lang.replace("{0}", s1).replace("{1}", s2);
    }

    public static String getLangKey(String key) {
        return getInstance().getLangByKey(key);
    }

    public static String getLangKey(String key, String s) {
        return getInstance().getLangByKey(key, s);
    }

    public static String getLangKey(String key, String s1, String s2) {
        return getInstance().getLangByKey(key, s1, s2);
    }

    /**
     * Any key LanguageHelper recognizes as simplified or traditional Chinese is normalized first.
     * For example, it ends up as resource "Klang_zh_CN".
     */
    public static String getOriginalLangByKey(String key) {
        if (LanguageHelper.isZhCN(key)) {
            key = "zh_CN";
        } else if (LanguageHelper.isZhTW(key)) {
            key = "zh_TW";
        }
        return getLangKey("lang_" + key);
    }


}
